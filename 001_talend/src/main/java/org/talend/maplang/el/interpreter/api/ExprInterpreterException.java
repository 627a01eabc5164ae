/*
 * Base exception for expression evaluation failures, built on DSLException. The ELNode
 * constructors pass only node.getLocation() to the parent, so the node must be non-null; the
 * message-only and cause-only constructors carry no location.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.parser.DSLException;
import org.talend.maplang.el.parser.model.ELNode;

/**
 * An expression language interpreter exception
 */
public class ExprInterpreterException extends DSLException {

    private static final long serialVersionUID = 1L;

    public ExprInterpreterException() {
    }

    public ExprInterpreterException(String msg, Throwable ex) {
        super(msg, ex);
    }

    public ExprInterpreterException(String msg) {
        super(msg);
    }

    public ExprInterpreterException(Throwable ex) {
        super(ex);
    }

    public ExprInterpreterException(String msg, ELNode node, Throwable ex) {
        super(msg, node.getLocation(), ex);
    }

    public ExprInterpreterException(String msg, ELNode node) {
        super(msg, node.getLocation());
    }

}
