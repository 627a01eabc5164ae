// Stand-in for the TDQ reports model package: reports, the analyses they show and their presentation parameters.
package org.talend.dataquality.reports;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;
import org.talend.dataquality.analysis.AnalysisPackage;
import org.talend.dataquality.reports.impl.AnalysisMapImpl;
import org.talend.dataquality.reports.impl.PresentationParameterImpl;
import org.talend.dataquality.reports.impl.TdReportImpl;

import orgomg.cwm.foundation.expressions.ExpressionNode;
import orgomg.cwm.objectmodel.core.CorePackage;

/**
 * A single final class registers the reports model here, where EMF generates the package as an
 * interface with a separate implementation class.
 */
public final class ReportsPackage extends ModelPackage {

    public static final ReportsPackage eINSTANCE = new ReportsPackage();

    private ReportsPackage() {
        super("http://dataquality.talend.org/reports", "reports");
        EClass analysisMap = addClass(AnalysisMap.class, AnalysisMapImpl::new);
        addReference(analysisMap, "analysis", AnalysisPackage.eINSTANCE.getAnalysis(), false, false);
        addAttribute(analysisMap, "reportType", EcorePackage.Literals.ESTRING);
        addAttribute(analysisMap, "jrxmlSource", EcorePackage.Literals.ESTRING);
        addAttribute(analysisMap, "mustRefresh", EcorePackage.Literals.EBOOLEAN);
        EClass presentationParameter = addClass(PresentationParameter.class, PresentationParameterImpl::new);
        addAttribute(presentationParameter, "type", EcorePackage.Literals.ESTRING);
        addReference(presentationParameter, "formula", (EClass) CorePackage.eINSTANCE.getEClassifier(ExpressionNode.class.getSimpleName()), true,
                false);
        EClass report = addClass(TdReport.class, TdReportImpl::new, CorePackage.eINSTANCE.getModelElement());
        addReference(report, "analysisMap", analysisMap, true, true);
        addReference(report, "presentationParams", presentationParameter, true, true);
        for (String name : new String[] { "dateFrom", "dateTo", "logo" }) {
            addAttribute(report, name, EcorePackage.Literals.ESTRING);
        }
    }
}
