package org.talend.maplang.el.interpreter.api;

/**
 * Provider of the interpreter's error messages, handed to an {@link ExprEvalVisitor}.
 */
public interface InterpreterErrorMessageProvider {
}
