/*
 * Hands out interpreters through the ExprInterpreter interface; each call builds a new one bound
 * to the given context.
 */
package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.el.interpreter.impl.ExprInterpreterImpl;

/**
 * Creates interpreters.
 */
public final class ExprInterpreterFactory {

    private ExprInterpreterFactory() {
    }

    public static ExprInterpreter create(ExprLangContext context) {
        return new ExprInterpreterImpl(context);
    }
}
