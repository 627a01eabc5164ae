// Stand-in for the TDQ CompositeIndicator: an indicator made of child indicators.
package org.talend.dataquality.indicators;

import org.eclipse.emf.common.util.EList;

public interface CompositeIndicator extends Indicator {

    EList<Indicator> getAllChildIndicators();
}
