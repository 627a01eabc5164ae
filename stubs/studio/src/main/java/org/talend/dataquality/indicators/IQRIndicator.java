// Stand-in for the TDQ IQRIndicator: the inter-quartile range.
package org.talend.dataquality.indicators;

public interface IQRIndicator extends RangeIndicator {
}
