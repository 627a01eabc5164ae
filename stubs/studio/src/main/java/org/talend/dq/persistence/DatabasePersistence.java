// Stand-in for the studio's DatabasePersistence: writes the results of the report's analyses into the datamart table the templates read.
package org.talend.dq.persistence;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Map;

import org.talend.cwm.helper.ResourceHelper;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.persistence.utils.DatamartInfoHelper;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisResult;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.reports.TdReport;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.objectmodel.core.ModelElement;

public class DatabasePersistence {

    private static final String INSERT_ROW_COUNT = "INSERT INTO TDQ_TABLE_ROW_COUNT "
            + "(REP_UUID, ANA_UUID, ANA_NAME, TABLE_NAME, ROW_COUNT, RUN_TIME) VALUES (?, ?, ?, ?, ?, ?)";

    private boolean parallelExecution;

    public void setParallelExecution(boolean parallelExecution) {
        this.parallelExecution = parallelExecution;
    }

    /** Saves one row per analysed table of each analysis that has results. */
    public ReturnCode persist(TdReport report, String contextGroupName) {
        DatamartInfo datamartInfo = DatamartInfoHelper.createReportDbInfo(report, contextGroupName);
        try (Connection connection = DatamartUtils.createConnection(datamartInfo)) {
            DatamartUtils.getInstance().setConnectionActiveSchema(connection, datamartInfo, false);
            try (PreparedStatement insert = connection.prepareStatement(INSERT_ROW_COUNT)) {
                for (Analysis analysis : ReportHelper.getAnalyses(report)) {
                    AnalysisResult result = analysis.getResults();
                    if (result == null) {
                        continue;
                    }
                    for (Map.Entry<ModelElement, Long> rowCount : result.getRowCounts().entrySet()) {
                        insert.setString(1, ResourceHelper.getUUID(report));
                        insert.setString(2, ResourceHelper.getUUID(analysis));
                        insert.setString(3, analysis.getName());
                        insert.setString(4, rowCount.getKey().getName());
                        insert.setLong(5, rowCount.getValue());
                        insert.setTimestamp(6, new Timestamp(result.getExecutionDate().getTime()));
                        insert.executeUpdate();
                    }
                }
            }
            return new ReturnCode(true);
        } catch (SQLException e) {
            return new ReturnCode(e.getMessage(), false);
        }
    }
}
