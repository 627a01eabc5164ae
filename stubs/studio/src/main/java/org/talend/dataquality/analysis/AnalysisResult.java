// Stand-in for the TDQ AnalysisResult: when the analysis ran and the row count it found for each analysed table, its indicators.
package org.talend.dataquality.analysis;

import java.util.Date;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.talend.dataquality.indicators.Indicator;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface AnalysisResult extends EObject {

    Date getExecutionDate();

    void setExecutionDate(Date executionDate);

    Map<ModelElement, Long> getRowCounts();

    EList<Indicator> getIndicators();
}
