// Stand-in for the TDQ AnalysisParameters: the kind of analysis, where it runs and the indicators left out.
package org.talend.dataquality.analysis;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface AnalysisParameters extends EObject {

    AnalysisType getAnalysisType();

    void setAnalysisType(AnalysisType type);

    ExecutionLanguage getExecutionLanguage();

    void setExecutionLanguage(ExecutionLanguage language);

    EList<ModelElement> getDeactivatedIndicators();
}
