// Stand-in implementation of the TDQ AnalysisMap.
package org.talend.dataquality.reports.impl;

import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.reports.AnalysisMap;

public class AnalysisMapImpl extends ModelObjectImpl implements AnalysisMap {

    public Analysis getAnalysis() {
        return get("analysis");
    }

    public String getReportType() {
        return get("reportType");
    }

    public String getJrxmlSource() {
        return get("jrxmlSource");
    }

    public boolean isMustRefresh() {
        return get("mustRefresh");
    }
}
