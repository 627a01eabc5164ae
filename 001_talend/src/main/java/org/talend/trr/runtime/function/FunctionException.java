package org.talend.trr.runtime.function;

/**
 * A rule function that cannot give a result for its arguments.
 */
public class FunctionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FunctionException(String message) {
        super(message);
    }
}
