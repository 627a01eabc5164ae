// Stand-in for the studio's ContextHelper: the studio resolves context variables of a report; the stand-in model has none, so a value stands as written.
package org.talend.dq.helper;

import org.talend.dataquality.reports.TdReport;

public final class ContextHelper {

    private ContextHelper() {
    }

    public static String getReportContextValue(TdReport report, String value) {
        return value;
    }

    public static String getReportContextValue(TdReport report, String contextGroupName, String value) {
        return value;
    }
}
