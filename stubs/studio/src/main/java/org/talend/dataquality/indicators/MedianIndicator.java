// Stand-in for the TDQ MedianIndicator.
package org.talend.dataquality.indicators;

public interface MedianIndicator extends ValueIndicator {
}
