// Stand-in for the studio's ConnectionUtils: JDBC connections of database connections.
package org.talend.cwm.db.connection;

import java.sql.DriverManager;
import java.sql.SQLException;

import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.foundation.softwaredeployment.DataManager;

public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    public static Connection getConnectionFromDatamanager(DataManager dataManager) {
        return dataManager instanceof Connection ? (Connection) dataManager : null;
    }

    /** Opens a JDBC connection to the database. */
    public static java.sql.Connection createConnection(DatabaseConnection connection) throws SQLException {
        return DriverManager.getConnection(connection.getURL(), connection.getUsername(), connection.getPassword());
    }

    /** Whether a JDBC connection to the database can be opened; the message says why not. */
    public static ReturnCode isConnectionAvailable(Connection connection) {
        try (java.sql.Connection sqlConnection = createConnection((DatabaseConnection) connection)) {
            return new ReturnCode(true);
        } catch (SQLException e) {
            return new ReturnCode(e.getMessage(), false);
        }
    }

    public static void closeConnection(java.sql.Connection connection) {
        if (connection != null) {
            try {
                connection.close();
            } catch (SQLException e) {
                org.talend.commons.exception.ExceptionHandler.process(e);
            }
        }
    }
}
