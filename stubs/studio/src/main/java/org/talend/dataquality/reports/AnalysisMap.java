// Stand-in for the TDQ AnalysisMap: an analysis of a report, its template kind and whether it runs again.
package org.talend.dataquality.reports;

import org.eclipse.emf.ecore.EObject;
import org.talend.dataquality.analysis.Analysis;

public interface AnalysisMap extends EObject {

    Analysis getAnalysis();

    String getReportType();

    String getJrxmlSource();

    boolean isMustRefresh();
}
