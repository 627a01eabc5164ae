package org.talend.trr.runtime.exception;

/**
 * A rule that the rule provider does not hold.
 */
public class RuleNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public RuleNotFoundException(String message) {
        super(message);
    }
}
