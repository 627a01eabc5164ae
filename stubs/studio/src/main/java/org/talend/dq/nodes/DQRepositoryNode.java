// Stand-in for the studio's DQRepositoryNode: a repository node standing for a metadata element.
package org.talend.dq.nodes;

import org.talend.repository.model.RepositoryNode;

import orgomg.cwm.objectmodel.core.ModelElement;

public class DQRepositoryNode extends RepositoryNode {

    private final ModelElement object;

    public DQRepositoryNode(ModelElement object, RepositoryNode parent) {
        super(object.getName(), parent);
        this.object = object;
    }

    /** The metadata element of the node. */
    public ModelElement getObject() {
        return object;
    }
}
