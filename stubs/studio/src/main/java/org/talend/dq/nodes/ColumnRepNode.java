// Stand-in for the studio's ColumnRepNode: the node of a column.
package org.talend.dq.nodes;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.repository.model.repositoryObject.MetadataColumnRepositoryObject;
import org.talend.repository.model.RepositoryNode;

public abstract class ColumnRepNode extends DQRepositoryNode {

    protected ColumnRepNode(MetadataColumn column, RepositoryNode parent) {
        super(column, parent);
    }

    public MetadataColumnRepositoryObject getMetadataColumnRepositoryObject() {
        return new MetadataColumnRepositoryObject((MetadataColumn) getObject());
    }
}
