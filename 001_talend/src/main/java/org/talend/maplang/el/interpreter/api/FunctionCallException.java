/*
 * Raised by the evaluator when a built-in or Java function call is unknown, not allowed, or fails;
 * the ELNode constructor attaches that node's source location.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.model.ELNode;

public class FunctionCallException extends ExprInterpreterException {

    private static final long serialVersionUID = 1L;

    public FunctionCallException() {
    }

    public FunctionCallException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public FunctionCallException(String msg) {
        super(msg);
    }

    public FunctionCallException(Throwable ex) {
        super(ex);
    }

    public FunctionCallException(String msg, ELNode node) {
        super(msg, node);
    }

}
