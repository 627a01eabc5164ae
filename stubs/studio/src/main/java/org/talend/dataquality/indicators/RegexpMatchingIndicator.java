// Stand-in for the TDQ RegexpMatchingIndicator: how many values match the indicator's pattern, how many do not.
package org.talend.dataquality.indicators;

public interface RegexpMatchingIndicator extends Indicator {

    Long getMatchingValueCount();

    void setMatchingValueCount(Long count);

    Long getNotMatchingValueCount();

    void setNotMatchingValueCount(Long count);
}
