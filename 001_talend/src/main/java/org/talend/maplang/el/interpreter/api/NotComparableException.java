/*
 * Raised by the evaluator when comparing two expression values with equal, not equal, lower or
 * greater fails; the ELNode constructor ties the error to the comparison node's location.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.model.ELNode;

public class NotComparableException extends ExprInterpreterException {

    private static final long serialVersionUID = 1L;

    public NotComparableException() {
    }

    public NotComparableException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public NotComparableException(String msg, ELNode node) {
        super(msg, node);
    }

    public NotComparableException(String msg) {
        super(msg);
    }

    public NotComparableException(Throwable ex) {
        super(ex);
    }

}
