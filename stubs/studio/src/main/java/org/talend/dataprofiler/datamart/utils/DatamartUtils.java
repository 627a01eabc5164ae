// Stand-in for the studio's DatamartUtils: opens the datamart and creates its tables (embedded HSQLDB or any JDBC database).
package org.talend.dataprofiler.datamart.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.utils.sugars.ReturnCode;

public final class DatamartUtils {

    /** Version written in a new datamart. */
    private static final String DATAMART_VERSION = "1.0";

    private static final DatamartUtils INSTANCE = new DatamartUtils();

    private DatamartUtils() {
    }

    public static DatamartUtils getInstance() {
        return INSTANCE;
    }

    public static ReturnCode checkParameters(DatamartInfo datamartInfo) {
        if (isBlank(datamartInfo.getDbType())) {
            return new ReturnCode("The datamart database type is not set.", false);
        }
        if (isBlank(datamartInfo.getUrl())) {
            return new ReturnCode("The datamart URL is not set.", false);
        }
        return new ReturnCode(true);
    }

    public static boolean isHsql(DatamartInfo datamartInfo) {
        return "HSQLDB".equalsIgnoreCase(datamartInfo.getDbType());
    }

    public static boolean isSnowflake(String dbType) {
        return "Snowflake".equalsIgnoreCase(dbType);
    }

    public static Connection createConnection(DatamartInfo datamartInfo) throws SQLException {
        return DriverManager.getConnection(datamartInfo.getUrl(), datamartInfo.getUser(), datamartInfo.getPassword());
    }

    /** Creates the version table and the row count table the report templates read. */
    public void createDatamart(DatamartInfo datamartInfo) throws SQLException {
        try (Connection connection = createConnection(datamartInfo); Statement statement = connection.createStatement()) {
            setConnectionActiveSchema(connection, datamartInfo, true);
            statement.executeUpdate("CREATE TABLE TDQ_VERSION (VERSION VARCHAR(20))");
            statement.executeUpdate("CREATE TABLE TDQ_TABLE_ROW_COUNT (REP_UUID VARCHAR(64), ANA_UUID VARCHAR(64), "
                    + "ANA_NAME VARCHAR(255), TABLE_NAME VARCHAR(255), ROW_COUNT BIGINT, RUN_TIME TIMESTAMP)");
            try (PreparedStatement insert = connection.prepareStatement("INSERT INTO TDQ_VERSION (VERSION) VALUES (?)")) {
                insert.setString(1, DATAMART_VERSION);
                insert.executeUpdate();
            }
        }
    }

    /** Makes the datamart schema, when one is set, the default one of the connection. */
    public void setConnectionActiveSchema(Connection connection, DatamartInfo datamartInfo, boolean logError) throws SQLException {
        if (isBlank(datamartInfo.getSchema())) {
            return;
        }
        try {
            connection.setSchema(datamartInfo.getSchema());
        } catch (SQLException e) {
            if (logError) {
                ExceptionHandler.process(e);
            }
            throw e;
        }
    }

    private static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
