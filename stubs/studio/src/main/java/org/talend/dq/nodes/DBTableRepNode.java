// Stand-in for the studio's DBTableRepNode: the node of a database table and of its columns.
package org.talend.dq.nodes;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.cwm.relational.TdColumn;
import org.talend.cwm.relational.TdTable;
import org.talend.repository.model.RepositoryNode;

public class DBTableRepNode extends ColumnSetRepNode {

    public DBTableRepNode(TdTable table, RepositoryNode parent) {
        super(table, parent);
        for (MetadataColumn column : table.getColumns()) {
            new DBColumnRepNode((TdColumn) column, this);
        }
    }

    public TdTable getTdTable() {
        return (TdTable) getObject();
    }
}
