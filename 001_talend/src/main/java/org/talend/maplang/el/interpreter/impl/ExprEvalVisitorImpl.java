/*
 * Evaluates a parsed expression tree by recursing through node.accept(this), computing child
 * values first and then combining their ExprValue results for each node type. Literals become
 * typed values, and variables and HPaths are read from and written to an optional HPathStore.
 * Calls go either to the built-in ExprLangFunctions or, when the context permits, to Java classes
 * loaded through the context's class loader. Lower-level ExprValueException,
 * ExprLangFunctionException and HPathStoreException failures are rethrown as interpreter
 * exceptions tied to the failing node. All fields come from the context at construction except the
 * error message provider, which can be replaced.
 */
package org.talend.maplang.el.interpreter.impl;

import java.math.BigDecimal;
import java.util.List;
import java.util.stream.IntStream;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ArithmeticOperationException;
import org.talend.maplang.el.interpreter.api.ExprEvalVisitor;
import org.talend.maplang.el.interpreter.api.ExprInterpreterException;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.FunctionCallException;
import org.talend.maplang.el.interpreter.api.InterpreterErrorMessageProvider;
import org.talend.maplang.el.interpreter.api.NotComparableException;
import org.talend.maplang.el.interpreter.api.NotEvaluableAsBooleanException;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctions;
import org.talend.maplang.el.interpreter.impl.function.JavaFunction;
import org.talend.maplang.el.parser.DSLException;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;
import org.talend.maplang.hpath.HPathStore;
import org.talend.maplang.hpath.HPathStoreException;

public class ExprEvalVisitorImpl implements ExprEvalVisitor {

    /**
     * Taken from the context once and never replaced; every read and write below goes through the
     * two guarded accessors at the end of the class.
     */
    private final HPathStore _store;

    /**
     * Built-in function table created from the same context; consulted only after a name is known
     * not to be a Java function call.
     */
    private final ExprLangFunctions _functions;

    private final ClassLoader _javaClassLoader;

    /**
     * Read once at construction; visitJavaFunction checks it before evaluating any argument of a
     * Java call.
     */
    private final boolean _isJavaCallAllowed;

    /**
     * Non-final so callers can swap it after construction; starts as a
     * DefaultInterpreterErrorMessageProvider.
     */
    private InterpreterErrorMessageProvider _errorMessageProvider;


    /**
     * Constructor.
     * 
     * @param context The interpreter context. context.getStore() may be null, in which case no value is read or
     * stored.
     */
    public ExprEvalVisitorImpl(ExprLangContext context) {
        _store = context.getStore();
        _functions = new ExprLangFunctions(context);
        _javaClassLoader = context.getJavaClassLoader();
        _isJavaCallAllowed = context.isJavaCallAllowed();
        _errorMessageProvider = initDefaultErrorMessageProvider();
    }

    private InterpreterErrorMessageProvider initDefaultErrorMessageProvider() {
        return new DefaultInterpreterErrorMessageProvider();
    }

    @Override
    public void setErrorMessageProvider(InterpreterErrorMessageProvider errorMessageProvider) {
        // Passing null restores a fresh default provider instead of storing null, so
        // getErrorMessageProvider never returns null.
        this._errorMessageProvider = (errorMessageProvider == null) ? initDefaultErrorMessageProvider() : errorMessageProvider; 
    }

    protected InterpreterErrorMessageProvider getErrorMessageProvider() {
        return this._errorMessageProvider;
    }

    protected HPathStore getStore() {
        return _store;
    }

    protected ExprLangFunctions getFunctions() {
        return _functions;
    }

    protected ClassLoader getJavaClassLoader() {
        return _javaClassLoader;
    }

    protected boolean isJavaCallAllowed() {
        return _isJavaCallAllowed;
    }

    @Override
    public ExprValue visitRoot(ELNode rootNode) {
        return visitChildren(rootNode);
    }

    @Override
    public ExprValue visitBlock(ELNode blockNode) {
        return visitChildren(blockNode);
    }

    // ---- expression evaluation ----

    @Override
    public ExprValue visitLiteral(ELNode literalNode) {
        ELNodeType type = literalNode.getType();
        String image = literalNode.getImage();

        // The node type chooses the Java class that the ExprValue constructor converts the literal
        // image into, so an INTEGER_LITERAL image becomes a value of class Integer. A conversion
        // failure is rewrapped with this node's location, and any unlisted type yields a null
        // value.
        try {
            switch (type) {
                case BOOLEAN_LITERAL:
                    return newExprValue(image, Boolean.class);

                case BYTES_LITERAL:
                    return newExprValue(image, byte[].class);

                case DOUBLE_LITERAL:
                    return newExprValue(image, Double.class);

                case FLOAT_LITERAL:
                    return newExprValue(image, Float.class);

                case LONG_LITERAL:
                    return newExprValue(image, Long.class);

                case INTEGER_LITERAL:
                    return newExprValue(image, Integer.class);

                case DECIMAL_LITERAL:
                    return newExprValue(image, BigDecimal.class);

                case STRING_LITERAL:
                    return newExprValue(image, String.class);

                case NULL_LITERAL:
                    return newNullExprValue();

                default:
                    return newNullExprValue();
            }
        } catch (ExprValueException e) {
            throw new ExprInterpreterException(e.getMessage(), literalNode);
        }
    }

    @Override
    public ExprValue visitCompOp(ELNode compOpNode) {
        // Both operands are evaluated, left then right, before the operator is examined, so their
        // side effects happen even for an unknown comparison type, which yields a null value.
        ExprValue value1 = evaluateFirstChildExpr(compOpNode);
        ExprValue value2 = evaluateSecondChildExpr(compOpNode);

        ExprValue result;
        try {
            switch (compOpNode.getType()) {
                case EQUAL:
                    result = value1.equal(value2);
                    break;

                case NOT_EQUAL:
                    result = value1.notEqual(value2);
                    break;

                case LOWER_THAN:
                    result = value1.lowerThan(value2);
                    break;

                case LOWER_OR_EQUAL:
                    result = value1.lowerOrEqual(value2);
                    break;

                case GREATER_THAN:
                    result = value1.greaterThan(value2);
                    break;

                case GREATER_OR_EQUAL:
                    result = value1.greaterOrEqual(value2);
                    break;

                default:
                    result = newNullExprValue();
                    break;
            }

            return result;
        } catch (ExprValueException e) {
            // Only failures of the comparison itself become NotComparableException; errors from
            // evaluating the operands propagate unchanged because they happen outside the try.
            throw new NotComparableException(e.getMessage(), compOpNode);
        }
    }

    @Override
    public ExprValue visitAddOp(ELNode addOpNode) {
        // Same shape as visitCompOp: both operands are evaluated outside the try, so only the
        // arithmetic failure becomes an ArithmeticOperationException tied to this node.
        ExprValue value1 = evaluateFirstChildExpr(addOpNode);
        ExprValue value2 = evaluateSecondChildExpr(addOpNode);

        ExprValue result;
        try {
            switch (addOpNode.getType()) {
                case PLUS:
                    result = value1.add(value2);
                    break;

                case MINUS:
                    result = value1.subtract(value2);
                    break;

                default:
                    result = newNullExprValue();
                    break;
            }

            return result;
        } catch (ExprValueException e) {
            throw new ArithmeticOperationException(e.getMessage(), addOpNode);
        }
    }

    @Override
    public ExprValue visitMultOp(ELNode multOpNode) {
        // How division and modulo behave, including by zero, is left to ExprValue; any
        // ExprValueException it raises is reported against this node.
        ExprValue value1 = evaluateFirstChildExpr(multOpNode);
        ExprValue value2 = evaluateSecondChildExpr(multOpNode);

        ExprValue result;
        try {
            switch (multOpNode.getType()) {
                case MULTIPLY:
                    result = value1.multiply(value2);
                    break;

                case DIVIDE:
                    result = value1.divide(value2);
                    break;

                case MODULO:
                    result = value1.modulo(value2);
                    break;

                default:
                    result = newNullExprValue();
                    break;
            }

            return result;
        } catch (ExprValueException e) {
            throw new ArithmeticOperationException(e.getMessage(), multOpNode);
        }
    }

    @Override
    public ExprValue visitLogicalOp(ELNode logicalOpNode) {
        switch (logicalOpNode.getType()) {
            case AND:
                return visitAndExpr(logicalOpNode);

            case OR:
                return visitOrExpr(logicalOpNode);

            // Any other node type reaching here yields a null value rather than an error.
            default:
                return newNullExprValue();
        }
    }

    protected ExprValue visitAndExpr(ELNode logicalOpNode) {
        // result is false as soon as a value is evaluated to false
        // result is true, if all values are evaluated to true
        ExprValue result = null;

        // Children are evaluated in order, and the loop stops at the first false accumulated
        // result, leaving later children unevaluated. Example: a AND b AND c with b false
        // evaluates a and b only.
        for (int i = 0; i < logicalOpNode.getNbrOfChildren(); i++) {
            ExprValue value = evaluateChildExpr(logicalOpNode, i);

            try {
                // Called only to check that the child reads as a boolean; that failure is reported
                // against the AND node, while errors from evaluating the child itself propagate
                // unchanged.
                value.booleanValue();
            } catch (ExprValueException e) {
                throw new NotEvaluableAsBooleanException(e.getMessage(), logicalOpNode);
            }

            // The first child seeds the result, so no identity value is needed.
            if (result == null) {
                result = value;
            } else {
                result = result.and(value);
            }

            if (!result.booleanValue()) {
                // no need to continue
                break;
            }
        }

        // Returned as a fresh boolean value rather than any child's ExprValue instance.
        return newExprValue(result.booleanValue());
    }

    protected ExprValue visitOrExpr(ELNode logicalOpNode) {
        // result is true as soon as a value is evaluated to true
        // result is false, if all values are evaluated to false
        ExprValue result = null;
        // Keeps only the most recent child failure; earlier failures are overwritten.
        Exception lastException = null;

        for (int i = 0; i < logicalOpNode.getNbrOfChildren(); i++) {
            ExprValue value = null;
            try {
                // Unlike AND, a child whose evaluation throws is skipped rather than ending the
                // OR, so a later true child still makes the whole expression true. Example: x OR
                // true, where x throws, returns true.
                value = evaluateChildExpr(logicalOpNode, i);
            } catch (Exception e) {
                lastException = e;
                value = null;
            }

            // A null result means no child has succeeded yet, so the next successful value seeds
            // it; failing children never join the result.
            if (result == null) {
                result = value;
            } else if (value != null) {
                result = result.or(value);
            }

            // Stops at the first true accumulated result, leaving the remaining children
            // unevaluated.
            if ((result != null) && result.booleanValue()) {
                // no need to continue
                break;
            }
        }
        // Throws only when no child succeeded; if any child produced a value, the failures of the
        // others are dropped and the result comes from the successful children alone.
        if (result == null && lastException != null) {
            throw new NotEvaluableAsBooleanException(
                    Messages.getMessage("ExprEvalVisitor.logicalOrOperatorFail"), //$NON-NLS-1$
                    logicalOpNode, lastException);
        }

        return newExprValue(result.booleanValue());
    }

    @Override
    public ExprValue visitNot(ELNode notNode) {
        // Only the first child is evaluated; errors from it propagate unchanged, while a failed
        // negation is reported against the NOT node.
        ELNode eLNode = notNode.getChildren().get(0);

        ExprValue value = eLNode.accept(this);

        try {
            return value.not();
        } catch (ExprValueException e) {
            throw new NotEvaluableAsBooleanException(e.getMessage(), notNode);
        }
    }

    @Override
    public ExprValue visitHPath(ELNode hPathNode) {
        return getStoredValue(hPathNode);
    }

    @Override
    public ExprValue visitVariable(ELNode variableNode) {
        return getStoredValue(variableNode);
    }

    protected ExprValue getStoredValue(ELNode node) {
        // The node image is the store key for both HPath and variable nodes, and a missing store
        // yields a null value. Store errors are rewrapped with this node's location, and other
        // DSLExceptions are rethrown as the same object after their location is set to this
        // node's, when the node has one.
        try {
            String variableName = node.getImage();
            Object value = getStoredValue(variableName);
            ExprValue result = newExprValue(value);
            return result;
        } catch (HPathStoreException e) {
            throw new ExprInterpreterException(e.getMessage(), node);
        } catch (DSLException e) {
            if (node.hasLocation()) {
                e.setLocation(node.getLocation());
            }
            throw e;
        }
    }

    @Override
    public ExprValue visitFunctionCall(ELNode functionNode) {
        String functionName = functionNode.getImage();

        // Java calls are recognised by name first, so a name that JavaFunction accepts never
        // reaches the built-in table. A built-in call has all of its arguments evaluated before it
        // runs.
        if (JavaFunction.isJavaFunction(functionName)) {
            return visitJavaFunction(functionNode);
        } else if (_functions.isDefinedFunction(functionName)) {
            ExprValue[] args = evaluateArguments(functionNode);
            try {
                return _functions.call(functionName, args);
            } catch (ExprLangFunctionException e) {
                throw new FunctionCallException(e.getMessage(), functionNode);
            }
        }

        // Reached only when the name is neither a Java function nor a defined built-in; the
        // message includes the function name.
        throw new FunctionCallException(
                Messages.getMessage("ExprEvalVisitor.unknownBuiltinFunction", functionName), functionNode); //$NON-NLS-1$
    }

    protected ExprValue visitJavaFunction(ELNode javaFuncNode) {
        // The permission check runs before any argument is evaluated, so a call that is not
        // permitted triggers no argument side effects; this error carries no node location.
        if (!_isJavaCallAllowed) {
            throw new FunctionCallException(
                    Messages.getMessage("ExprEvalVisitor.javaCallNotAllowed", javaFuncNode.toString())); //$NON-NLS-1$
        }

        // A nested FUNCTION_CALL child marks an instance call, where the nested call supplies the
        // class and constructor arguments; without one, the arguments name a class and a static
        // method directly.
        if (javaFuncNode.hasChildOfType(ELNodeType.FUNCTION_CALL)) {
            return javaCall(javaFuncNode);
        }

        return javaStaticCall(javaFuncNode);

    }

    protected ExprValue javaCall(ELNode javaFuncNode) {
        ELNode javaNew = javaFuncNode.getFirstChild(ELNodeType.FUNCTION_CALL);

        // Only the nested call's arguments are evaluated, never the nested call itself; they hold
        // the class name followed by the constructor arguments. Example:
        // ("java.lang.StringBuilder", "ab") gives that class and one constructor argument.
        ExprValue[] javaNewArgs = evaluateArguments(javaNew);
        String className = javaNewArgs[0].stringValue();
        ExprValue[] constructorArgs = keepSomeValues(javaNewArgs, 1, -1);

        // Child 0 is skipped, which relies on the nested call being the first child; the remaining
        // children hold the method name and then its arguments. Example: children (nested,
        // "append", "c") give method append with one argument.
        ExprValue[] args = evaluateArguments(javaFuncNode, 1, -1);
        String methodName = args[0].stringValue();
        ExprValue[] methodArgs = keepSomeValues(args, 1, -1);

        JavaFunction javaFunction = new JavaFunction(className, methodName, _javaClassLoader);
        try {
            // Creating the instance and invoking the method are both done inside
            // JavaFunction.call; its failures are reported against this node.
            return javaFunction.call(constructorArgs, methodArgs);
        } catch (ExprLangFunctionException e) {
            throw new FunctionCallException(e.getMessage(), javaFuncNode);
        }
    }

    protected ExprValue javaStaticCall(ELNode javaFuncNode) {
        // All children are evaluated; the first two are read as class and method names, and the
        // rest are passed as method arguments. Example: ("java.lang.Math", "max", 1, 2) calls
        // static max with two arguments.
        ExprValue[] args = evaluateArguments(javaFuncNode);
        String className = args[0].stringValue();
        String methodName = args[1].stringValue();
        ExprValue[] methodArgs = keepSomeValues(args, 2, -1);

        JavaFunction javaFunction = new JavaFunction(className, methodName, _javaClassLoader);
        try {
            return javaFunction.callStatic(methodArgs);
        } catch (ExprLangFunctionException e) {
            throw new FunctionCallException(e.getMessage(), javaFuncNode);
        }
    }

    @Override
    public ExprValue visitAssignment(ELNode assignNode) {
        // The target is the first HPATH or VARIABLE child and is not evaluated; only its image is
        // used, as the store key.
        String target = assignNode.getFirstChild(ELNodeType.HPATH, ELNodeType.VARIABLE).getImage();

        // The value expression is always taken from child index 1, wherever the target sits.
        ExprValue value = assignNode.getChildren().get(1).accept(this);

        // Only the raw value is stored, not the ExprValue wrapper; with no store the write is
        // dropped, yet the value is still returned to the enclosing expression.
        storeValue(target, value.getValue());

        return value;
    }

    @Override
    public ExprValue visitIfThenElse(ELNode ifThenElseNode) {
        List<ELNode> conditionNodes = ifThenElseNode.getChildren(ELNodeType.CONDITION);
        List<ELNode> thenNodes = ifThenElseNode.getChildren(ELNodeType.THEN);

        // CONDITION and THEN children are paired by position, so their counts must match; a
        // mismatch is rejected before any condition is evaluated.
        int size = conditionNodes.size();

        if (size != thenNodes.size()) {
            throw new ExprInterpreterException(Messages.getMessage("ExprEvalVisitor.invalidIfThenElseStat")); //$NON-NLS-1$
        }

        ELNode elseNode = ifThenElseNode.getFirstChild(ELNodeType.ELSE);

        // Conditions are tested in order, and only the first true one has its THEN branch
        // evaluated; later conditions are never evaluated. Example: if a then x elseif b then y,
        // with a true, returns x without evaluating b.
        for (int i = 0; i < size; i++) {
            if (conditionNodes.get(i).getChild(0).accept(this).booleanValue()) {
                return thenNodes.get(i).getChild(0).accept(this);
            }
        }

        if (elseNode != null) {
            return elseNode.getChild(0).accept(this);
        }

        // With no true condition and no ELSE child, the result is a null value.
        return newNullExprValue();
    }

    @Override
    public ExprValue visitSwitchCases(ELNode switchNode) {
        ELNode condNode = switchNode.getFirstChild(ELNodeType.CONDITION);
        // The switch value is evaluated once; case values are then evaluated one at a time, so
        // cases after the matching one are never evaluated.
        ExprValue value = condNode.getChild(0).accept(this);

        List<ELNode> cases = switchNode.getChildren(ELNodeType.CASE);

        for (ELNode caseNode : cases) {
            ExprValue caseValue = caseNode.getChild(0).accept(this);

            if (caseValue.equal(value).booleanValue()) {
                // Child 1 of a matching case holds a list of expressions that are all evaluated in
                // order; the last one's value is returned, or a Java null if the list is empty.
                List<ELNode> expressions = caseNode.getChild(1).getChildren();
                ExprValue exprResult = null;
                for (int i = 0; i < expressions.size(); i ++) {
                    exprResult = expressions.get(i).accept(this);
                }
                return exprResult;
            }
        }

        // DEFAULT is considered only when no case matched, and unlike a CASE body only its first
        // child is evaluated.
        ELNode defaultNode = switchNode.getFirstChild(ELNodeType.DEFAULT);
        if (defaultNode != null) {
            return defaultNode.getChild(0).accept(this);
        }

        return newNullExprValue();
    }

    // ---- helper method ----

    /**
     * Create exprValue with value <code>value</code>
     *
     * @param value
     */
    protected ExprValue newExprValue(String value, Class<?> clazz) {
        return new ExprValue(value, clazz);
    }

    /**
     * Wraps an already-typed Java object, such as a value read from the store or a boolean result.
     */
    protected ExprValue newExprValue(Object value) {
        return new ExprValue(value);
    }

    /**
     * Still a real ExprValue object, so callers can invoke its operations without a null check.
     */
    protected ExprValue newNullExprValue() {
        return new ExprValue(null);
    }

    /**
     * Evaluates every child in order but returns only the last value, so earlier children count
     * only for their effects, such as assignments; a childless node gives a Java null, not a null
     * ExprValue.
     */
    protected ExprValue visitChildren(ELNode eLNode) {
        ExprValue value = null;
        for (int i = 0; i < eLNode.getChildren().size(); i++) {
            ELNode child = eLNode.getChildren().get(i);

            value = child.accept(this);
        }
        return value;
    }

    /**
     * Each child index maps to the same array slot, so argument positions match child positions.
     */
    protected ExprValue[] evaluateArguments(ELNode funcNode) {
        int nbrOfArgs = funcNode.getChildren().size();
        ExprValue[] args = new ExprValue[nbrOfArgs];
        IntStream.range(0, nbrOfArgs)
                .forEach(i -> args[i] = funcNode.getChildren().get(i).accept(this));
        
        return args;
    }

    protected ExprValue[] evaluateArguments(ELNode funcNode, int startIndex, int length) {
        int nbrOfChildren = funcNode.getChildren().size();
        // A length of -1 means through the last child. Example: 4 children, startIndex 1, length
        // -1 give size 3, evaluating children 1 to 3 into slots 0 to 2, with child 0 left
        // unevaluated.
        int size = (length == -1) ? nbrOfChildren - startIndex : length;

        ExprValue[] args = new ExprValue[size];
        IntStream.range(startIndex, startIndex + size)
                .forEach(i -> args[i - startIndex] = funcNode.getChildren().get(i).accept(this));

        return args;
    }

    protected ExprValue evaluateFirstChildExpr(ELNode eLNode) {
        return evaluateChildExpr(eLNode, 0);
    }

    protected ExprValue evaluateSecondChildExpr(ELNode eLNode) {
        return evaluateChildExpr(eLNode, 1);
    }

    /**
     * The binary operators use this for their left (index 0) and right (index 1) operands.
     */
    protected ExprValue evaluateChildExpr(ELNode eLNode, int index) {
        ELNode child = eLNode.getChild(index);

        return child.accept(this);
    }

    protected ExprValue[] keepSomeValues(ExprValue[] exprValues, int startIndex, int length) {
        // Same -1 convention as evaluateArguments, but it copies values already evaluated.
        // Example: 5 values with startIndex 2 keep the last 3; a startIndex equal to the length
        // gives an empty array.
        int size = (length == -1) ? exprValues.length - startIndex : length;
        ExprValue[] keptValues = new ExprValue[size];
        System.arraycopy(exprValues, startIndex, keptValues, 0, size);

        return keptValues;
    }

    protected Object getStoredValue(String key) {
        // With no store, reads give null and storeValue silently drops writes, so expressions
        // still evaluate without one.
        if (_store != null) {
            return _store.get(key);
        }

        return null;
    }

    protected void storeValue(String key, Object value) {
        if (_store != null) {
            _store.put(key, value);
        }
    }

}
