// Stand-in for the TDQ IndicatorDefinition: an indicator kind, its label and the definitions it aggregates.
package org.talend.dataquality.indicators.definition;

import org.eclipse.emf.common.util.EList;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface IndicatorDefinition extends ModelElement {

    String getLabel();

    void setLabel(String label);

    EList<IndicatorDefinition> getAggregatedDefinitions();
}
