// Stand-in for the TDQ Analysis: what is analysed (context), how (parameters) and the last results.
package org.talend.dataquality.analysis;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface Analysis extends ModelElement {

    AnalysisContext getContext();

    AnalysisParameters getParameters();

    AnalysisResult getResults();

    void setResults(AnalysisResult results);
}
