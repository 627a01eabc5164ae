// Stand-in for the TDQ Indicator: a measure on an analysed element, its parameters (thresholds) and definition.
package org.talend.dataquality.indicators;

import org.talend.dataquality.indicators.definition.IndicatorDefinition;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface Indicator extends ModelElement {

    ModelElement getAnalyzedElement();

    void setAnalyzedElement(ModelElement element);

    IndicatorParameters getParameters();

    void setParameters(IndicatorParameters parameters);

    IndicatorDefinition getIndicatorDefinition();

    void setIndicatorDefinition(IndicatorDefinition definition);

    Long getCount();

    void setCount(Long count);
}
