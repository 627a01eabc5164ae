package org.talend.maplang.el.interpreter.impl.function;

/**
 * A function call that failed: wrong arguments, or an error inside the function.
 */
public class ExprLangFunctionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ExprLangFunctionException(String msg) {
        super(msg);
    }

    public ExprLangFunctionException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
