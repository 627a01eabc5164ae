// Stand-in for the TDQ report: the analyses it shows, its period, logo, presentation parameters and settings (tagged values).
package org.talend.dataquality.reports;

import org.eclipse.emf.common.util.EList;

import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.TaggedValue;

public interface TdReport extends ModelElement {

    EList<AnalysisMap> getAnalysisMap();

    EList<PresentationParameter> getPresentationParams();

    EList<TaggedValue> getTaggedValue();

    String getDateFrom();

    String getDateTo();

    String getLogo();
}
