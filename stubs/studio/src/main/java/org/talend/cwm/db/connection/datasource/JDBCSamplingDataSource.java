// Stand-in for the studio's JDBCSamplingDataSource: the records of a JDBC result set, for sampling.
package org.talend.cwm.db.connection.datasource;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.talend.dataquality.sampling.SamplingDataSource;

public class JDBCSamplingDataSource implements SamplingDataSource<ResultSet> {

    private ResultSet resultSet;

    private int columnSize;

    public void setDataSource(ResultSet resultSet) {
        this.resultSet = resultSet;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    public boolean hasNext() throws SQLException {
        return resultSet != null && resultSet.next();
    }

    /** The values of the current row, the first columnSize columns. */
    public Object[] getRecord() throws SQLException {
        Object[] record = new Object[columnSize];
        for (int i = 0; i < columnSize; i++) {
            record[i] = resultSet.getObject(i + 1);
        }
        return record;
    }

    /** Closes the result set, its statement and its connection. */
    public void finalizeDataSource() throws SQLException {
        if (resultSet != null) {
            Statement statement = resultSet.getStatement();
            Connection connection = statement.getConnection();
            resultSet.close();
            statement.close();
            connection.close();
        }
    }
}
