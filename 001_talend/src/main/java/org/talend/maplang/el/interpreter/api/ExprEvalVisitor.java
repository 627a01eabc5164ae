package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.interpreter.impl.ExprValue;
import org.talend.maplang.el.parser.model.ExprModelVisitor;

/**
 * Visitor evaluating an expression tree to an {@link ExprValue}.
 */
public interface ExprEvalVisitor extends ExprModelVisitor<ExprValue> {

    /**
     * @param errorMessageProvider the provider of error messages, null for the default one
     */
    void setErrorMessageProvider(InterpreterErrorMessageProvider errorMessageProvider);
}
