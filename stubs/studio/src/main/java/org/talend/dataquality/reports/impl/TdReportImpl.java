// Stand-in implementation of the TDQ report.
package org.talend.dataquality.reports.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.PresentationParameter;
import org.talend.dataquality.reports.TdReport;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

public class TdReportImpl extends ModelElementImpl implements TdReport {

    public EList<AnalysisMap> getAnalysisMap() {
        return get("analysisMap");
    }

    public EList<PresentationParameter> getPresentationParams() {
        return get("presentationParams");
    }

    public String getDateFrom() {
        return get("dateFrom");
    }

    public String getDateTo() {
        return get("dateTo");
    }

    public String getLogo() {
        return get("logo");
    }
}
