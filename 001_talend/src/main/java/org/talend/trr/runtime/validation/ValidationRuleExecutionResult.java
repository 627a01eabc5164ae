package org.talend.trr.runtime.validation;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.talend.trr.runtime.RuleExecutionResult;

/**
 * Validation results, one per row (or per line of a column).
 */
public class ValidationRuleExecutionResult implements RuleExecutionResult<ValidationResult> {

    private final List<ValidationResult> results = new ArrayList<>();

    public void init() {
        results.clear();
    }

    public void addResult(ValidationResult result) {
        results.add(result);
    }

    @Override
    public List<ValidationResult> getResults() {
        return results;
    }

    /**
     * @return the strongest result (INVALID, then NOT_EXECUTABLE, VALID, NOT_APPLICABLE), NOT_APPLICABLE
     *         when there is none
     */
    public ValidationResult aggregateResults() {
        return results.stream().min(Comparator.naturalOrder()).orElse(ValidationResult.NOT_APPLICABLE);
    }
}
