// Stand-in for the TDQ AnalysisHelper: the type of an analysis.
package org.talend.dataquality.helpers;

import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisType;

public final class AnalysisHelper {

    private AnalysisHelper() {
    }

    public static AnalysisType getAnalysisType(Analysis analysis) {
        return analysis.getParameters() == null ? null : analysis.getParameters().getAnalysisType();
    }
}
