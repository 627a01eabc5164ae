// Stand-in for the TDQ FrequencyIndicator: the frequency of each value.
package org.talend.dataquality.indicators;

import java.util.Map;

public interface FrequencyIndicator extends Indicator {

    Map<Object, Long> getValueToFreq();
}
