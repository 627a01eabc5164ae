// Stand-in for the studio's ModelElementHelper: the connection a table or column belongs to.
package org.talend.cwm.helper;

import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

import orgomg.cwm.objectmodel.core.ModelElement;

public final class ModelElementHelper {

    private ModelElementHelper() {
    }

    public static Connection getConnection(ModelElement element) {
        MetadataTable table = element instanceof MetadataColumn ? ((MetadataColumn) element).getTable() : null;
        if (element instanceof MetadataTable) {
            table = (MetadataTable) element;
        }
        return table == null ? null : table.getConnection();
    }
}
