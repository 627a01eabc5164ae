// Stand-in for the TDQ generated IndicatorSqlSwitch: calls the case method of the object's type.
package org.talend.dataquality.indicators.sql.util;

import org.eclipse.emf.ecore.EObject;
import org.talend.dataquality.indicators.sql.UserDefIndicator;

public class IndicatorSqlSwitch<T> {

    public T doSwitch(EObject object) {
        return object instanceof UserDefIndicator ? caseUserDefIndicator((UserDefIndicator) object) : null;
    }

    public T caseUserDefIndicator(UserDefIndicator object) {
        return null;
    }
}
