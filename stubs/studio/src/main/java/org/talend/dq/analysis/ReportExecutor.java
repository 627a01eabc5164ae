// Stand-in for the studio's report executor (its analysis engine is not rebuilt): runs each analysis marked to refresh by counting the rows of its tables and views.
package org.talend.dq.analysis;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import org.eclipse.core.runtime.IProgressMonitor;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.cwm.db.connection.ConnectionUtils;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisPackage;
import org.talend.dataquality.analysis.AnalysisResult;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.TdReport;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.resource.relational.Table;
import orgomg.cwm.resource.relational.View;

public class ReportExecutor {

    /** Runs the analyses; the first that fails stops the run, with its name and the reason. */
    public ReturnCode execute(TdReport report, IProgressMonitor monitor) {
        // The monitor is never read, so no progress is reported and cancelling does not stop the
        // loop, unlike the studio's executor, which drives the monitor it is given.
        for (AnalysisMap analysisMap : report.getAnalysisMap()) {
            if (analysisMap.isMustRefresh()) {
                Analysis analysis = analysisMap.getAnalysis();
                try {
                    analysis.setResults(run(analysis));
                } catch (SQLException e) {
                    return new ReturnCode(analysis.getName() + ": " + e.getMessage(), false);
                }
            }
        }
        return new ReturnCode(true);
    }

    private AnalysisResult run(Analysis analysis) throws SQLException {
        AnalysisResult result = (AnalysisResult) AnalysisPackage.eINSTANCE.create(AnalysisResult.class.getSimpleName());
        DatabaseConnection connection = (DatabaseConnection) analysis.getContext().getConnection();
        try (java.sql.Connection sqlConnection = ConnectionUtils.createConnection(connection);
                Statement statement = sqlConnection.createStatement()) {
            for (ModelElement element : analysis.getContext().getAnalysedElements()) {
                if (element instanceof Table || element instanceof View) {
                    String quotedName = "\"" + element.getName().replace("\"", "\"\"") + "\"";
                    try (ResultSet resultSet = statement.executeQuery("SELECT COUNT(*) FROM " + quotedName)) {
                        resultSet.next();
                        result.getRowCounts().put(element, resultSet.getLong(1));
                    }
                }
            }
        }
        result.setExecutionDate(new Date());
        return result;
    }
}
