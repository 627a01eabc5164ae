/*
 * Runs a fixed, ordered list of validation rules over rows of data and answers queries about the
 * outcome by line, column, rule or single cell. Callers call init, then execute once per row, then
 * end, and only then read results. The executor counts rows itself, so each per-column view has
 * exactly one aggregated entry per row. Each query reads the stored results of every rule
 * execution again on each call and caches nothing. A rule's position in the executions list is its
 * rule index throughout.
 */
package org.talend.trr.runtime.validation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;

import org.talend.dataquality.semantic.snapshot.DictionarySnapshot;
import org.talend.trr.runtime.Rule;
import org.talend.trr.runtime.RuleExecutor;
import org.talend.trr.runtime.exception.RuleExecutionException;
import org.talend.trr.runtime.model.DataType;
import org.talend.trr.runtime.model.Parameter;
import org.talend.trr.runtime.model.RuleIdentifier;
import org.talend.trr.runtime.model.Variable;
import org.talend.trr.runtime.service.RuleProvider;
import org.talend.trr.runtime.util.VariableUtils;

public class ValidationRuleExecutor
        extends RuleExecutor<ValidationRuleExecution, ValidationRuleExecutionResult, ValidationResult> {

    /**
     * Filled only by end, with one entry per execution in execution order after a single call.
     */
    private final List<ValidationRuleExecutionResult> results = new ArrayList<>();

    private List<String> columnNames;

    /**
     * Number of execute calls since the last init; it fixes how many rows a per-column result
     * holds.
     */
    private int nbLines;

    public ValidationRuleExecutor(List<Rule> rules, DictionarySnapshot dictionarySnapshot) throws RuleExecutionException {
        // One execution per rule in list order, so a rule's index here is the ruleIndex used by
        // the queries.
        for (Rule rule : rules) {
            executions.add(new ValidationRuleExecution(rule, dictionarySnapshot));
        }
    }

    public ValidationRuleExecutor(RuleProvider ruleProvider, List<RuleIdentifier> ruleIds,
            DictionarySnapshot dictionarySnapshot) throws RuleExecutionException {
        for (RuleIdentifier ruleId : ruleIds) {
            executions.add(new ValidationRuleExecution(ruleProvider, ruleId.getId(), ruleId.getVersion(), dictionarySnapshot));
        }
    }

    @Override
    public void init(List<String> columnNames, List<List<Parameter>> parameters, Map<String, DataType> types)
            throws RuleExecutionException {
        this.columnNames = columnNames;
        nbLines = 0;
        // Parameter lists pair with executions by position. More parameter lists than executions
        // makes executions.get throw, and fewer leaves the trailing executions uninitialised.
        for (int i = 0; i < parameters.size(); i++) {
            executions.get(i).init(columnNames, parameters.get(i), types);
        }
    }

    @Override
    public boolean execute(Object... data) {
        // Counted before delegating, so a row counts even when the parent returns false.
        nbLines++;
        return super.execute(data);

    }

    @Override
    public void end() {
        // Appends on every call, so results grows again if end runs twice.
        executions.forEach(execution -> results.add(execution.getResults()));
    }

    @Override
    public List<ValidationRuleExecutionResult> getResults() {
        return results;
    }

    @Override
    public ValidationRuleExecutionResult getResultsByColumn(int columnNumber) {
        return getResultsByColumn(columnNames.get(columnNumber));
    }

    @Override
    public ValidationRuleExecutionResult getResultsByColumn(int columnNumber, int ruleIndex) {
        return getResultsByColumn(columnNames.get(columnNumber), ruleIndex);
    }

    @Override
    public ValidationRuleExecutionResult getResultsByColumn(String columnName) {
        return getResultsByColumn(columnName, i -> true);
    }

    @Override
    public ValidationRuleExecutionResult getResultsByColumn(String columnName, int ruleIndex) {
        return getResultsByColumn(columnName, i -> i == ruleIndex);
    }

    /**
     * Walks rows 0..nbLines-1. For each row it gathers results only from filtered rules that bind
     * columnName to one of their action-context variables and that produced a result for that row.
     * For example, with nbLines 2 and filter i == 1, only execution 1 is consulted for both rows.
     * The aggregated row is added even when no rule matched, so row positions in the returned
     * result line up with line numbers.
     */
    private ValidationRuleExecutionResult getResultsByColumn(String columnName, IntPredicate filterRule) {
        ValidationRuleExecutionResult columnResult = new ValidationRuleExecutionResult();

        IntStream.range(0, nbLines).forEach(i -> {

            ValidationRuleExecutionResult lineResults = new ValidationRuleExecutionResult();
            IntStream.range(0, executions.size())
                    .filter(filterRule)
                    .mapToObj(executions::get)
                    .forEach(execution -> {
                        Set<String> validationVars = VariableUtils.getVars(execution.getVariables(), Variable.UseContext.ACTION);
                        ValidationRuleExecutionResult ruleResults = execution.getResults();
                        List<ValidationResult> lineValidationResults = ruleResults.getResults();
                        // A rule may hold fewer results than nbLines, and this guard skips such
                        // rows instead of throwing.
                        if (i < lineValidationResults.size()) {
                            Optional<Parameter> param = execution.getVarName(columnName);
                            if (param.isPresent()) {
                                if (validationVars.contains(param.get().getName())) {
                                    lineResults.addResult(lineValidationResults.get(i));
                                }
                            }
                        }
                    });
            columnResult.addResult(lineResults.aggregateResults());
        });

        return columnResult;
    }

    @Override
    public ValidationResult getResultsByLine(int lineNumber) {
        ValidationRuleExecutionResult lineResult = new ValidationRuleExecutionResult();

        for (ValidationRuleExecution execution : executions) {
            ValidationRuleExecutionResult ruleResults = execution.getResults();
            List<ValidationResult> lineValidationResults = ruleResults.getResults();
            // Rules lacking this line are skipped, and the line result aggregates whatever
            // remains.
            if (lineNumber < lineValidationResults.size()) {
                lineResult.addResult(lineValidationResults.get(lineNumber));
            }

        }

        return lineResult.aggregateResults();
    }

    @Override
    public ValidationRuleExecutionResult getResultsByRule(int ruleIndex) {

        // An index at or past the rule count yields null rather than an exception. A negative
        // index still throws from List.get.
        if (ruleIndex < executions.size()) {
            return executions.get(ruleIndex).getResults();
        }
        return null;

    }

    @Override
    public ValidationResult getResultsByCell(int columnNumber, int lineNumber) {
        ValidationRuleExecutionResult columnResult = getResultsByColumn(columnNumber);
        // The column result holds exactly nbLines entries, so a lineNumber outside 0..nbLines-1
        // throws IndexOutOfBoundsException.
        return columnResult.getResults().get(lineNumber);
    }

    @Override
    public ValidationResult getResultsByCell(int columnNumber, int lineNumber, int ruleIndex) {
        ValidationRuleExecutionResult columnResult = getResultsByColumn(columnNumber, ruleIndex);
        return columnResult.getResults().get(lineNumber);
    }

    @Override
    public ValidationResult getResultsByCell(String columnName, int lineNumber, int ruleIndex) {
        ValidationRuleExecutionResult columnResult = getResultsByColumn(columnName, ruleIndex);
        return columnResult.getResults().get(lineNumber);
    }
}
