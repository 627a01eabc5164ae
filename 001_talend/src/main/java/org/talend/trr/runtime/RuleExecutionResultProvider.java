package org.talend.trr.runtime;

import java.util.List;

/**
 * Results of a run of several rules over rows, by rule, line, column and cell. Columns are given
 * by index (in the column names of init) or by name; a rule index restricts to one rule.
 *
 * @param <U> the results of one rule or one column
 * @param <V> one result
 */
public interface RuleExecutionResultProvider<U extends RuleExecutionResult, V> {

    List<U> getResults();

    U getResultsByColumn(int columnNumber);

    U getResultsByColumn(int columnNumber, int ruleIndex);

    U getResultsByColumn(String columnName);

    U getResultsByColumn(String columnName, int ruleIndex);

    V getResultsByLine(int lineNumber);

    U getResultsByRule(int ruleIndex);

    V getResultsByCell(int columnNumber, int lineNumber);

    V getResultsByCell(int columnNumber, int lineNumber, int ruleIndex);

    V getResultsByCell(String columnName, int lineNumber, int ruleIndex);
}
