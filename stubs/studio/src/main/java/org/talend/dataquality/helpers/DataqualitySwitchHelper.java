// Stand-in for the TDQ DataqualitySwitchHelper: switches that return an object as a given model type, or null.
package org.talend.dataquality.helpers;

import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.util.AnalysisSwitch;

public final class DataqualitySwitchHelper {

    public static final AnalysisSwitch<Analysis> ANALYSIS_SWITCH = new AnalysisSwitch<Analysis>() {

        @Override
        public Analysis caseAnalysis(Analysis object) {
            return object;
        }
    };

    private DataqualitySwitchHelper() {
    }
}
