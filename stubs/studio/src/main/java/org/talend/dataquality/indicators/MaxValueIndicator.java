// Stand-in for the TDQ MaxValueIndicator.
package org.talend.dataquality.indicators;

public interface MaxValueIndicator extends ValueIndicator {
}
