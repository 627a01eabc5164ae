// Stand-in for the studio's ColumnSetRepNode: the node of a table or view, whose children are the nodes of its columns.
package org.talend.dq.nodes;

import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.repository.model.RepositoryNode;

public abstract class ColumnSetRepNode extends DQRepositoryNode {

    protected ColumnSetRepNode(MetadataTable table, RepositoryNode parent) {
        super(table, parent);
    }
}
