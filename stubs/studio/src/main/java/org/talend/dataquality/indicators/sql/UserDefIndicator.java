// Stand-in for the TDQ UserDefIndicator: a user-defined indicator with frequency results.
package org.talend.dataquality.indicators.sql;

import java.util.Map;

import org.talend.dataquality.indicators.Indicator;

public interface UserDefIndicator extends Indicator {

    Map<Object, Long> getValueToFreq();
}
