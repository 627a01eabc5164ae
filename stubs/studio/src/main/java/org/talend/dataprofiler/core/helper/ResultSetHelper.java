// Stand-in for the studio's ResultSetHelper: reads the columns of a database table over JDBC.
package org.talend.dataprofiler.core.helper;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.StringJoiner;

import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.db.connection.ConnectionUtils;
import org.talend.cwm.helper.ConnectionHelper;

public final class ResultSetHelper {

    private ResultSetHelper() {
    }

    /** All the rows of the table's columns; see {@link #getResultSet(MetadataTable, String, int)}. */
    public static ResultSet getResultSet(MetadataTable table, String whereExpression) throws SQLException {
        return getResultSet(table, whereExpression, 0);
    }

    /**
     * Selects the table's columns, in their order, over a new JDBC connection of the table's database connection;
     * closing the result set's statement connection releases it.
     * 
     * @param whereExpression a condition on the rows, or null for all rows
     * @param maxRows the most rows read, 0 for no limit
     */
    public static ResultSet getResultSet(MetadataTable table, String whereExpression, int maxRows) throws SQLException {
        StringJoiner columns = new StringJoiner(", ");
        for (MetadataColumn column : table.getColumns()) {
            columns.add(column.getName());
        }
        StringBuilder sql = new StringBuilder("SELECT ").append(columns).append(" FROM ").append(table.getName());
        if (whereExpression != null && !whereExpression.isEmpty()) {
            sql.append(" WHERE ").append(whereExpression);
        }
        Connection connection = ConnectionUtils
                .createConnection((DatabaseConnection) ConnectionHelper.getTdDataProvider(table));
        try {
            Statement statement = connection.createStatement();
            statement.setMaxRows(maxRows);
            return statement.executeQuery(sql.toString());
        } catch (SQLException e) {
            connection.close();
            throw e;
        }
    }
}
