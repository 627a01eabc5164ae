// Stand-in for the TDQ BoxIndicator: range, inter-quartile range, mean and median of a column.
package org.talend.dataquality.indicators;

public interface BoxIndicator extends CompositeIndicator {

    RangeIndicator getRangeIndicator();

    void setRangeIndicator(RangeIndicator value);

    IQRIndicator getIQR();

    void setIQR(IQRIndicator value);

    void setMeanIndicator(MeanIndicator value);

    void setMedianIndicator(MedianIndicator value);
}
