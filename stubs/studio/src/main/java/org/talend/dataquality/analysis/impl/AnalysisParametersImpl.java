// Stand-in implementation of the TDQ AnalysisParameters.
package org.talend.dataquality.analysis.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.analysis.AnalysisParameters;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.analysis.ExecutionLanguage;

import orgomg.cwm.objectmodel.core.ModelElement;

public class AnalysisParametersImpl extends ModelObjectImpl implements AnalysisParameters {

    public AnalysisType getAnalysisType() {
        return get("analysisType");
    }

    public void setAnalysisType(AnalysisType type) {
        set("analysisType", type);
    }

    public ExecutionLanguage getExecutionLanguage() {
        return get("executionLanguage");
    }

    public void setExecutionLanguage(ExecutionLanguage language) {
        set("executionLanguage", language);
    }

    public EList<ModelElement> getDeactivatedIndicators() {
        return get("deactivatedIndicators");
    }
}
