package org.talend.trr.runtime.exception;

/**
 * A rule that cannot be loaded, parsed or set up for execution.
 */
public class RuleExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public RuleExecutionException(String message) {
        super(message);
    }

    public RuleExecutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
