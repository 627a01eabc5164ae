// Stand-in for the studio's DBColumnRepNode: the node of a database column.
package org.talend.dq.nodes;

import org.talend.cwm.relational.TdColumn;
import org.talend.repository.model.RepositoryNode;

public class DBColumnRepNode extends ColumnRepNode {

    public DBColumnRepNode(TdColumn column, RepositoryNode parent) {
        super(column, parent);
    }

    public TdColumn getTdColumn() {
        return (TdColumn) getObject();
    }
}
