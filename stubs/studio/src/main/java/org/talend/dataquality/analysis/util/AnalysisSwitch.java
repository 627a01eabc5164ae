// Stand-in for the TDQ generated AnalysisSwitch: calls the case method of the object's type.
package org.talend.dataquality.analysis.util;

import org.eclipse.emf.ecore.EObject;
import org.talend.dataquality.analysis.Analysis;

public class AnalysisSwitch<T> {

    public T doSwitch(EObject object) {
        return object instanceof Analysis ? caseAnalysis((Analysis) object) : null;
    }

    public T caseAnalysis(Analysis object) {
        return null;
    }
}
