// Stand-in implementation of the TDQ AnalysisParameters.
package org.talend.dataquality.analysis.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.analysis.AnalysisParameters;
import org.talend.dataquality.analysis.AnalysisType;

import orgomg.cwm.objectmodel.core.ModelElement;

public class AnalysisParametersImpl extends ModelObjectImpl implements AnalysisParameters {

    public AnalysisType getAnalysisType() {
        return get("analysisType");
    }

    public EList<ModelElement> getDeactivatedIndicators() {
        return get("deactivatedIndicators");
    }
}
