// Stand-in for the TDQ analysis model package: analyses, their context, parameters and results.
package org.talend.dataquality.analysis;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;
import org.talend.core.model.metadata.builder.connection.ConnectionPackage;
import org.talend.dataquality.analysis.impl.AnalysisContextImpl;
import org.talend.dataquality.analysis.impl.AnalysisImpl;
import org.talend.dataquality.analysis.impl.AnalysisParametersImpl;
import org.talend.dataquality.analysis.impl.AnalysisResultImpl;
import org.talend.dataquality.indicators.IndicatorsPackage;

import orgomg.cwm.objectmodel.core.CorePackage;

public final class AnalysisPackage extends ModelPackage {

    public static final AnalysisPackage eINSTANCE = new AnalysisPackage();

    private final EClass analysis;

    private AnalysisPackage() {
        super("http://dataquality.talend.org/analysis", "analysis");
        ConnectionPackage.eINSTANCE.getName();
        EClass modelElement = CorePackage.eINSTANCE.getModelElement();
        analysis = addClass(Analysis.class, AnalysisImpl::new, modelElement);
        EClass context = addClass(AnalysisContext.class, AnalysisContextImpl::new);
        addReference(context, "connection", CorePackage.eINSTANCE.getDataManager(), false, false);
        addReference(context, "analysedElements", modelElement, false, true);
        EClass parameters = addClass(AnalysisParameters.class, AnalysisParametersImpl::new);
        addAttribute(parameters, "analysisType", addDataType(AnalysisType.class));
        addReference(parameters, "deactivatedIndicators", modelElement, false, true);
        EClass result = addClass(AnalysisResult.class, AnalysisResultImpl::new);
        addAttribute(result, "executionDate", EcorePackage.Literals.EDATE);
        addReference(result, "indicators", IndicatorsPackage.eINSTANCE.getIndicatorClass("Indicator"), true, true);
        addAttribute(parameters, "executionLanguage", addDataType(ExecutionLanguage.class));
        addReference(analysis, "context", context, true, false);
        addReference(analysis, "parameters", parameters, true, false);
        addReference(analysis, "results", result, true, false);
    }

    public EClass getAnalysis() {
        return analysis;
    }
}
