// Stand-in for the TDQ MinValueIndicator.
package org.talend.dataquality.indicators;

public interface MinValueIndicator extends ValueIndicator {
}
