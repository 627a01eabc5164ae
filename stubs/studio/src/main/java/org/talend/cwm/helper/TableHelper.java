// Stand-in for the studio's TableHelper: the connection of a table.
package org.talend.cwm.helper;

import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

public final class TableHelper {

    private TableHelper() {
    }

    /** The connection that owns the table, or null. */
    public static Connection getFirstConnection(MetadataTable table) {
        return ConnectionHelper.getTdDataProvider(table);
    }
}
