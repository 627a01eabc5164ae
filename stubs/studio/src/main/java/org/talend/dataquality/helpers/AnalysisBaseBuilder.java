// Stand-in for the TDQ AnalysisBaseBuilder: creates an analysis and adds analysed elements with their indicators.
package org.talend.dataquality.helpers;

import org.eclipse.emf.ecore.EObject;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisContext;
import org.talend.dataquality.analysis.AnalysisPackage;
import org.talend.dataquality.analysis.AnalysisParameters;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.indicators.Indicator;

import orgomg.cwm.objectmodel.core.ModelElement;

public class AnalysisBaseBuilder {

    private Analysis analysis;

    public boolean initializeAnalysis(String name, AnalysisType type) {
        analysis = (Analysis) AnalysisPackage.eINSTANCE.create("Analysis");
        analysis.setName(name);
        set(analysis, "context", AnalysisPackage.eINSTANCE.create("AnalysisContext"));
        AnalysisParameters parameters = (AnalysisParameters) AnalysisPackage.eINSTANCE.create("AnalysisParameters");
        parameters.setAnalysisType(type);
        set(analysis, "parameters", parameters);
        set(analysis, "results", AnalysisPackage.eINSTANCE.create("AnalysisResult"));
        return true;
    }

    private static void set(EObject owner, String feature, Object value) {
        owner.eSet(owner.eClass().getEStructuralFeature(feature), value);
    }

    /** Adds the element to the analysed elements (once) and the indicators, on that element, to the results. */
    public boolean addAndLinkElementToAnalyze(ModelElement element, Indicator[] indicators) {
        AnalysisContext context = analysis.getContext();
        if (!context.getAnalysedElements().contains(element)) {
            context.getAnalysedElements().add(element);
        }
        for (Indicator indicator : indicators) {
            indicator.setAnalyzedElement(element);
            analysis.getResults().getIndicators().add(indicator);
        }
        return true;
    }

    public Analysis getAnalysis() {
        return analysis;
    }

    public void setAnalysis(Analysis analysis) {
        this.analysis = analysis;
    }
}
