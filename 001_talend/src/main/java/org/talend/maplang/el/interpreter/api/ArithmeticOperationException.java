/*
 * Raised by the evaluator when an add, subtract, multiply, divide or modulo on two expression
 * values fails; the ELNode constructor passes the node on so that the parent records its source
 * location.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.model.ELNode;

public class ArithmeticOperationException extends ExprInterpreterException {

    private static final long serialVersionUID = 1L;

    public ArithmeticOperationException() {
    }

    public ArithmeticOperationException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public ArithmeticOperationException(String msg, ELNode node) {
        super(msg, node);
    }

    public ArithmeticOperationException(String msg) {
        super(msg);
    }

    public ArithmeticOperationException(Throwable ex) {
        super(ex);
    }

}
