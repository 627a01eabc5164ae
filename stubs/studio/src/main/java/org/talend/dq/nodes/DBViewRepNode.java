// Stand-in for the studio's DBViewRepNode: the node of a database view and of its columns.
package org.talend.dq.nodes;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.cwm.relational.TdColumn;
import org.talend.cwm.relational.TdView;
import org.talend.repository.model.RepositoryNode;

public class DBViewRepNode extends ColumnSetRepNode {

    public DBViewRepNode(TdView view, RepositoryNode parent) {
        super(view, parent);
        for (MetadataColumn column : view.getColumns()) {
            new DBColumnRepNode((TdColumn) column, this);
        }
    }

    public TdView getTdView() {
        return (TdView) getObject();
    }
}
