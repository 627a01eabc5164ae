package org.talend.maplang.el.interpreter.impl;

import org.talend.maplang.el.parser.DSLException;

/**
 * An operation of {@link ExprValue} that cannot be done on its operands.
 */
public class ExprValueException extends DSLException {

    private static final long serialVersionUID = 1L;

    public ExprValueException(String msg) {
        super(msg);
    }

    public ExprValueException(String msg, Throwable cause) {
        super(msg, cause);
    }
}
