// Stand-in for the TDQ MeanIndicator.
package org.talend.dataquality.indicators;

public interface MeanIndicator extends Indicator {
}
