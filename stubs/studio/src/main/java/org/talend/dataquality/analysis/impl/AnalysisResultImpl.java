// Stand-in implementation of the TDQ AnalysisResult; the row counts are kept in memory until they are persisted.
package org.talend.dataquality.analysis.impl;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.util.EList;
import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.analysis.AnalysisResult;
import org.talend.dataquality.indicators.Indicator;

import orgomg.cwm.objectmodel.core.ModelElement;

public class AnalysisResultImpl extends ModelObjectImpl implements AnalysisResult {

    private final Map<ModelElement, Long> rowCounts = new LinkedHashMap<>();

    public Date getExecutionDate() {
        return get("executionDate");
    }

    public void setExecutionDate(Date executionDate) {
        set("executionDate", executionDate);
    }

    public Map<ModelElement, Long> getRowCounts() {
        return rowCounts;
    }

    public EList<Indicator> getIndicators() {
        return get("indicators");
    }
}
