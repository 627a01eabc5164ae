// Stand-in implementation of the TDQ Analysis.
package org.talend.dataquality.analysis.impl;

import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisContext;
import org.talend.dataquality.analysis.AnalysisParameters;
import org.talend.dataquality.analysis.AnalysisResult;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

public class AnalysisImpl extends ModelElementImpl implements Analysis {

    public AnalysisContext getContext() {
        return get("context");
    }

    public AnalysisParameters getParameters() {
        return get("parameters");
    }

    public AnalysisResult getResults() {
        return get("results");
    }

    public void setResults(AnalysisResult results) {
        set("results", results);
    }
}
