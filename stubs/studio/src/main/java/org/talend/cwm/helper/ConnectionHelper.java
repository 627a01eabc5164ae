// Stand-in for the studio's ConnectionHelper: the catalogs and schemas of a connection, the connection of a table.
package org.talend.cwm.helper;

import java.util.List;

import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

import orgomg.cwm.resource.relational.Catalog;
import orgomg.cwm.resource.relational.Schema;

public final class ConnectionHelper {

    private ConnectionHelper() {
    }

    /** The connection that owns the table, or null. */
    public static Connection getTdDataProvider(MetadataTable table) {
        return table == null ? null : table.getConnection();
    }

    public static List<Catalog> getAllCatalogs(Connection connection) {
        return PackageHelper.getOwnedElements(connection, Catalog.class);
    }

    public static List<Schema> getAllSchemas(Connection connection) {
        return PackageHelper.getOwnedElements(connection, Schema.class);
    }
}
