package org.talend.maplang.el.interpreter.api;

/**
 * Evaluates an expression against the values of its context's store.
 */
public interface ExprInterpreter {

    ExprLangContext getContext();

    /**
     * Parses the expression to evaluate.
     *
     * @throws org.talend.maplang.el.parser.ExprLangException on a syntax error
     */
    void setExpression(String expression);

    /**
     * Stores a value under a variable name or hpath.
     */
    void storeValue(String name, Object value);

    /**
     * @return the value of the expression (of its last statement), null for the null value
     */
    Object eval();
}
