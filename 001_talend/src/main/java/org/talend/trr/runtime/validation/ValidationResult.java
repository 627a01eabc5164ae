package org.talend.trr.runtime.validation;

/**
 * The result of a validation rule on a row, from the strongest to the weakest when results are
 * aggregated: a row invalid for one rule is invalid.
 */
public enum ValidationResult {
    INVALID,
    NOT_EXECUTABLE,
    VALID,
    NOT_APPLICABLE
}
