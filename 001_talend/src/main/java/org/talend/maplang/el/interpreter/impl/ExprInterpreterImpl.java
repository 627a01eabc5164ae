/*
 * Keeps one parsed expression tree and evaluates it on demand with a single visitor built from the
 * context. setExpression must run before eval, since eval walks the stored tree. Stored values go
 * into the context's store and stay there across evaluations.
 */
package org.talend.maplang.el.interpreter.impl;

import org.talend.maplang.el.interpreter.api.ExprEvalVisitor;
import org.talend.maplang.el.interpreter.api.ExprInterpreter;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.parser.ExprParser;
import org.talend.maplang.el.parser.model.ELNode;

/**
 * Interpreter running {@link ExprEvalVisitorImpl} over the parsed expression. Setting the same
 * expression again keeps the tree already parsed.
 */
public class ExprInterpreterImpl implements ExprInterpreter {

    private final ExprLangContext context;

    private final ExprParser parser = new ExprParser();

    private final ExprEvalVisitor visitor;

    private String expression;

    private ELNode model;

    public ExprInterpreterImpl(ExprLangContext context) {
        this.context = context;
        this.visitor = new ExprEvalVisitorImpl(context);
    }

    @Override
    public ExprLangContext getContext() {
        return context;
    }

    @Override
    public void setExpression(String expression) {
        // Reparses only when no tree exists yet or the text changed, so setting the same text
        // before every evaluation parses it once.
        if (model == null || !expression.equals(this.expression)) {
            this.model = parser.parse(expression);
            this.expression = expression;
        }
    }

    @Override
    public void storeValue(String name, Object value) {
        context.getStore().put(name, value);
    }

    @Override
    public Object eval() {
        ExprValue value = model.accept(visitor);
        // A null result from the visitor and a value wrapping null both come out as null.
        return value == null ? null : value.getValue();
    }
}
