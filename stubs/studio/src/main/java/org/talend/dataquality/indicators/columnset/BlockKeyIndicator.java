// Stand-in for the TDQ BlockKeyIndicator (only told apart from other indicators here).
package org.talend.dataquality.indicators.columnset;

import org.talend.dataquality.indicators.Indicator;

public interface BlockKeyIndicator extends Indicator {
}
