package org.talend.trr.runtime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.talend.trr.runtime.exception.RuleExecutionException;
import org.talend.trr.runtime.model.DataType;
import org.talend.trr.runtime.model.Parameter;

/**
 * Runs a list of rule executions against the same rows. The list starts empty, and execute visits
 * it in list order.
 */
public abstract class RuleExecutor<T extends RuleExecution, U extends RuleExecutionResult, V> implements
        RuleExecutionResultProvider<U, V> {

    protected final List<T> executions;

    public RuleExecutor() {
        executions = new ArrayList<>();
    }

    public List<T> getExecutions() {
        return executions;
    }

    /**
     * Start processing
     *
     * @param columnNames list of columns for execution rows
     * @param parameters the list of Parameter lists for each rule. If there is a rule with out Parameter,
     *        put an empty list
     * @param types the column and variable types / column name = key, variable name = value
     */
    public abstract void init(List<String> columnNames, List<List<Parameter>> parameters, Map<String, DataType> types) throws RuleExecutionException;

    // Starts processing without any column or variable types
    public void init(List<String> columnNames, List<List<Parameter>> parameters) throws RuleExecutionException {
        // Passes an immutable empty map, so no column or variable has a declared type.
        init(columnNames, parameters, Collections.emptyMap());
    }

    /**
     * Execute the rule.
     *
     * @param values the values
     * @return true is the execution succeeded, false otherwise
     */
    public boolean execute(Object... values) {
        // Stays true for an empty list.
        boolean result = true;
        for (RuleExecution execution : executions) {
            // The non-short-circuit &= means every execution still runs after one returns false.
            // The overall result is true only if all succeed.
            result &= execution.execute(values);
        }
        return result;
    }

    /**
     * To be called at the end of the execution
     */
    public abstract void end();
}
