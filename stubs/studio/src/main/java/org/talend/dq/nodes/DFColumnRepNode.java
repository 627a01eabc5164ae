// Stand-in for the studio's DFColumnRepNode: the node of a delimited file column.
package org.talend.dq.nodes;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.repository.model.RepositoryNode;

public class DFColumnRepNode extends ColumnRepNode {

    public DFColumnRepNode(MetadataColumn column, RepositoryNode parent) {
        super(column, parent);
    }

    public MetadataColumn getMetadataColumn() {
        return (MetadataColumn) getObject();
    }
}
