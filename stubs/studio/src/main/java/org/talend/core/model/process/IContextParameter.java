// Stand-in for the studio's IContextParameter (org.talend.core): one variable of a context set.
package org.talend.core.model.process;

public interface IContextParameter {

    String getValue();
}
