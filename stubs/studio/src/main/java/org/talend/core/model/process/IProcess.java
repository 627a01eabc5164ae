// Stand-in for the studio's IProcess (org.talend.core): the job design a node belongs to.
package org.talend.core.model.process;

public interface IProcess {

    IContextManager getContextManager();
}
