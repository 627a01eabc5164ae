// Stand-in for the TDQ ReportHelper: the report's analyses, its settings (tagged values) and the built-in template of each report type.
package org.talend.dataquality.helpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.talend.commons.utils.WorkspaceUtils;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.TdReport;
import org.talend.utils.properties.PropertiesLoader;
import org.talend.utils.properties.TypedProperties;

import orgomg.cwm.objectmodel.core.TaggedValue;

public final class ReportHelper {

    public static final String OUTPUT_TYPE = "REP_OUTPUT_TYPE";

    public static final String OUTPUT_FILE_NAME = "REP_OUTPUT_FILE_NAME";

    public static final String OUTPUT_FOLDER = "REP_OUTPUT_FOLDER";

    public static final String SINGLE_GEN_REPORT = "REP_SINGLE_GEN_REPORT";

    public static final String CONTEXT_GROUP = "REP_CONTEXT_GROUP";

    private static final TypedProperties PREDEFINED_JRXML = PropertiesLoader.getProperties(ReportHelper.class,
            "predefined_jrxml.properties");

    /** The kinds of report of an analysis: a built-in template (named in predefined_jrxml.properties) or the user's. */
    public enum ReportType {
        BASIC("Basic"),
        USER_MADE("User defined");

        private final String label;

        ReportType(String label) {
            this.label = label;
        }

        public String getJrxmlFilename() {
            return PREDEFINED_JRXML.getProperty(name());
        }

        /** The type with the given label; a report without one is basic. */
        public static ReportType getReportType(Analysis analysis, String label) {
            for (ReportType type : values()) {
                if (type.label.equals(label)) {
                    return type;
                }
            }
            return BASIC;
        }
    }

    private ReportHelper() {
    }

    private static String getValue(TdReport report, String tag) {
        TaggedValue taggedValue = TaggedValueHelper.getTaggedValue(tag, report.getTaggedValue());
        return taggedValue == null ? null : taggedValue.getValue();
    }

    public static List<Analysis> getAnalyses(TdReport report) {
        List<Analysis> analyses = new ArrayList<>();
        for (AnalysisMap analysisMap : report.getAnalysisMap()) {
            analyses.add(analysisMap.getAnalysis());
        }
        return analyses;
    }

    public static String getContextGroupName(TdReport report) {
        return getValue(report, CONTEXT_GROUP);
    }

    public static String getOutputType(TdReport report) {
        return getValue(report, OUTPUT_TYPE);
    }

    public static String getOutputFileName(TdReport report) {
        return getValue(report, OUTPUT_FILE_NAME);
    }

    public static String getOutputFolderNameAssinged(TdReport report) {
        return getValue(report, OUTPUT_FOLDER);
    }

    /** The folder ".<simple name>" beside the report file. */
    public static String getOutputFolderNameDefault(IFolder reportFolder, String simpleName) {
        return WorkspaceUtils.ifolderToFile(reportFolder).getAbsolutePath() + File.separator + "." + simpleName;
    }

    public static boolean getSingleGenReport(TdReport report) {
        return Boolean.parseBoolean(getValue(report, SINGLE_GEN_REPORT));
    }

    public static IPath getSubReportsPath() {
        return new Path(PREDEFINED_JRXML.getProperty("SUB_REPORT_FOLDER"));
    }
}
