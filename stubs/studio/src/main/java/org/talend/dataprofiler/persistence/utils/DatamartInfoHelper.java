// Stand-in for the studio's DatamartInfoHelper: the datamart settings of a report (its tagged values) and the datamart version.
package org.talend.dataprofiler.persistence.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.talend.commons.exception.ExceptionHandler;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.helper.ContextHelper;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.objectmodel.core.TaggedValue;

public final class DatamartInfoHelper {

    public static final String DB_TYPE = "REP_DB_TYPE";

    public static final String DB_URL = "REP_DB_URL";

    public static final String DB_USER = "REP_DB_USER";

    public static final String DB_PASSWORD = "REP_DB_PASSWORD";

    public static final String DB_SCHEMA = "REP_DB_SCHEMA";

    private DatamartInfoHelper() {
    }

    public static DatamartInfo createReportDbInfo(TdReport report, String contextGroupName) {
        return new DatamartInfo(value(report, contextGroupName, DB_TYPE), value(report, contextGroupName, DB_URL),
                value(report, contextGroupName, DB_USER), value(report, contextGroupName, DB_PASSWORD),
                value(report, contextGroupName, DB_SCHEMA));
    }

    private static String value(TdReport report, String contextGroupName, String tag) {
        TaggedValue taggedValue = TaggedValueHelper.getTaggedValue(tag, report.getTaggedValue());
        return taggedValue == null ? null : ContextHelper.getReportContextValue(report, contextGroupName, taggedValue.getValue());
    }

    /** The version read from the datamart; not ok, with the reason, when the datamart can't be read. */
    public static ReturnCode getVersion(DatamartInfo datamartInfo, boolean logError) {
        try (Connection connection = DatamartUtils.createConnection(datamartInfo);
                Statement statement = connection.createStatement()) {
            DatamartUtils.getInstance().setConnectionActiveSchema(connection, datamartInfo, logError);
            try (ResultSet resultSet = statement.executeQuery("SELECT VERSION FROM TDQ_VERSION")) {
                return resultSet.next() ? new ReturnCode(resultSet.getString(1), true)
                        : new ReturnCode("The datamart has no version.", false);
            }
        } catch (SQLException e) {
            if (logError) {
                ExceptionHandler.process(e);
            }
            return new ReturnCode(e.getMessage(), false);
        }
    }

    public static Connection createConnection(DatamartInfo datamartInfo) throws SQLException {
        return DatamartUtils.createConnection(datamartInfo);
    }
}
