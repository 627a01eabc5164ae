// Stand-in for the TDQ RangeIndicator: the range between a lower and an upper value indicator.
package org.talend.dataquality.indicators;

public interface RangeIndicator extends CompositeIndicator {

    MinValueIndicator getLowerValue();

    void setLowerValue(MinValueIndicator value);

    MaxValueIndicator getUpperValue();

    void setUpperValue(MaxValueIndicator value);
}
