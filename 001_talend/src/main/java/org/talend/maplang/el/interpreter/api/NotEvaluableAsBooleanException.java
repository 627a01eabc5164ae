/*
 * Raised when a value used by a logical AND, OR or NOT cannot be read as a boolean. One
 * constructor takes both an ELNode and a cause, which the OR evaluation uses to keep the exception
 * of its last failing child.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.model.ELNode;

/**
 * ExprValueException that must be reported as a boolean conversion exception type
 *
 */
public class NotEvaluableAsBooleanException extends ExprInterpreterException {

    private static final long serialVersionUID = 1L;

    public NotEvaluableAsBooleanException() {
    }

    public NotEvaluableAsBooleanException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public NotEvaluableAsBooleanException(String msg, ELNode node) {
        super(msg, node);
    }

    public NotEvaluableAsBooleanException(String msg, ELNode node, Throwable ex) {
        super(msg, node, ex);
    }

    public NotEvaluableAsBooleanException(String msg) {
        super(msg);
    }

    public NotEvaluableAsBooleanException(Throwable ex) {
        super(ex);
    }

}
