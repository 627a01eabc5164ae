// Stand-in for the TDQ generated IndicatorsSwitch: calls the case method of the object's type.
package org.talend.dataquality.indicators.util;

import org.eclipse.emf.ecore.EObject;
import org.talend.dataquality.indicators.FrequencyIndicator;
import org.talend.dataquality.indicators.RegexpMatchingIndicator;

public class IndicatorsSwitch<T> {

    /**
     * Only two cases, else null; generated EMF switches cover every package class, then
     * defaultCase.
     */
    public T doSwitch(EObject object) {
        T result = null;
        if (object instanceof FrequencyIndicator) {
            result = caseFrequencyIndicator((FrequencyIndicator) object);
        }
        if (result == null && object instanceof RegexpMatchingIndicator) {
            result = caseRegexpMatchingIndicator((RegexpMatchingIndicator) object);
        }
        return result;
    }

    public T caseFrequencyIndicator(FrequencyIndicator object) {
        return null;
    }

    public T caseRegexpMatchingIndicator(RegexpMatchingIndicator object) {
        return null;
    }
}
