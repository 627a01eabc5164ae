// Stand-in for the studio's INode (org.talend.core): a component of a job design.
package org.talend.core.model.process;

public interface INode {

    IProcess getProcess();
}
