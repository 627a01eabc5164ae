// Stand-in for the studio's IContext (org.talend.core): one named context set.
package org.talend.core.model.process;

public interface IContext {

    String getName();

    IContextParameter getContextParameter(String parameterName);
}
