/*
 * Base for the named functions: each subclass passes its name and possible result classes to the
 * constructor and implements call over raw argument values. The context is not known at
 * construction; the registry sets it afterwards, so getContext returns null inside a constructor.
 * The check helpers throw ExprLangFunctionException with messages naming the function, for call to
 * use before reading its arguments.
 */
package org.talend.maplang.el.interpreter.impl.function;

import java.util.Arrays;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.ExprValue;

/**
 * Base of the functions an expression calls by name, with the argument checks they share. A
 * function is found by {@link ExprLangFunctions} from its name and gets the interpreter context.
 */
@SuppressWarnings("nls")
public abstract class AbstractExprLangFunction {

    protected static final Class<?> RESULT_STRING_CLASS = String.class;

    protected static final Class<?> RESULT_BOOLEAN_CLASS = Boolean.class;

    /**
     * Result classes of a numeric function, from narrowest to widest, as ExprValue widens
     * arithmetic.
     */
    protected static final Class<?>[] RESULT_NUMBER_CLASSES = { Integer.class, Long.class, Float.class, Double.class,
            java.math.BigDecimal.class };

    private final String name;

    private final Class<?>[] resultClasses;

    private ExprLangContext context;

    protected AbstractExprLangFunction(String name, Class<?>... resultClasses) {
        this.name = name;
        this.resultClasses = resultClasses;
    }

    public String getName() {
        return name;
    }

    public Class<?>[] getResultClasses() {
        return resultClasses;
    }

    protected ExprLangContext getContext() {
        return context;
    }

    /**
     * Package-private so that only the registry in this package sets it, right after creating the
     * instance.
     */
    void setContext(ExprLangContext context) {
        this.context = context;
    }

    /**
     * @param parms the argument values
     * @return the result value
     */
    public abstract Object call(Object... parms) throws ExprLangFunctionException;

    protected void checkNbrOfArguments(Object[] parms, int expected) throws ExprLangFunctionException {
        if (parms.length != expected) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("Function.wrongNbrOfArguments", name, expected, parms.length));
        }
    }

    /**
     * Allows extra arguments, for functions taking a variable count: with minimum 2, three
     * arguments pass and one fails.
     */
    protected void checkMinimalNbrOfArguments(Object[] parms, int minimum) throws ExprLangFunctionException {
        if (parms.length < minimum) {
            throw new ExprLangFunctionException(
                    Messages.getMessage("Function.tooFewArguments", name, minimum, parms.length));
        }
    }

    protected void checkArgumentsNotNull(Object[] parms) throws ExprLangFunctionException {
        for (int i = 0; i < parms.length; i++) {
            if (parms[i] == null) {
                // Positions in messages are 1-based: a null first argument is reported as argument
                // 1.
                throw new ExprLangFunctionException(Messages.getMessage("Function.nullArgument", name, i + 1));
            }
        }
    }

    /**
     * A null argument passes; others must be an instance of one of the classes.
     */
    protected void checkArgumentClass(Object[] parms, int index, Class<?>... classes)
            throws ExprLangFunctionException {
        Object parm = parms[index];
        // A null argument is allowed here, so a function that rejects null must also call
        // checkArgumentsNotNull.
        if (parm != null && Arrays.stream(classes).noneMatch(c -> c.isInstance(parm))) {
            throw new ExprLangFunctionException(Messages.getMessage("Function.wrongArgumentClass", name, index + 1,
                    parm.getClass().getSimpleName()));
        }
    }

    /**
     * The argument must be bytes or a hexadecimal text starting with "0x".
     */
    protected void isBytesOrHexString(Object[] parms, int index) throws ExprLangFunctionException {
        Object parm = parms[index];
        // The text needs the 0x or 0X prefix but may have no digits after it, so 0x alone passes;
        // null fails, unlike in checkArgumentClass.
        if (!(parm instanceof byte[]) && !(parm instanceof String && ((String) parm).matches("0[xX][0-9a-fA-F]*"))) {
            throw new ExprLangFunctionException(Messages.getMessage("Function.notBytes", name, index + 1));
        }
    }

    /**
     * Delegates to ExprValue so functions print values exactly as expressions do.
     */
    protected String stringValue(Object value) {
        return ExprValue.stringValue(value);
    }

    protected ExprValue exprValue(Object value) {
        return new ExprValue(value);
    }
}
