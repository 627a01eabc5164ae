// Stand-in for the TDQ ValueIndicator: an indicator whose result is a value (min, max, median, quartiles).
package org.talend.dataquality.indicators;

public interface ValueIndicator extends Indicator {

    String getValue();

    void setValue(String value);
}
