// Stand-in for the TDQ IndicatorParameters: the indicator's thresholds (valid domain) and its data domain (patterns).
package org.talend.dataquality.indicators;

import org.eclipse.emf.ecore.EObject;
import org.talend.dataquality.domain.Domain;

public interface IndicatorParameters extends EObject {

    Domain getIndicatorValidDomain();

    void setIndicatorValidDomain(Domain domain);

    Domain getDataValidDomain();

    void setDataValidDomain(Domain domain);
}
