// Stand-in for the studio's DFTableRepNode: the node of a delimited file table and of its columns.
package org.talend.dq.nodes;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.repository.model.RepositoryNode;

public class DFTableRepNode extends ColumnSetRepNode {

    public DFTableRepNode(MetadataTable table, RepositoryNode parent) {
        super(table, parent);
        for (MetadataColumn column : table.getColumns()) {
            new DFColumnRepNode(column, this);
        }
    }

    public MetadataTable getMetadataTable() {
        return (MetadataTable) getObject();
    }
}
