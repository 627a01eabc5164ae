// Stand-in for the TDQ RecordMatchingIndicator: record matching by its built-in match rule definition.
package org.talend.dataquality.indicators.columnset;

import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.rules.MatchRuleDefinition;

public interface RecordMatchingIndicator extends Indicator {

    MatchRuleDefinition getBuiltInMatchRuleDefinition();
}
