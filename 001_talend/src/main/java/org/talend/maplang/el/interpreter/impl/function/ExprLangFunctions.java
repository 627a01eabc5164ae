/*
 * Resolves a function name to an instance and calls it. The name picks a class in the builtin
 * package; the class is loaded through the context's extensions class loader, created with its
 * no-argument constructor and given the context. Found instances are cached per name, so one
 * function object serves every later call through this registry.
 */
package org.talend.maplang.el.interpreter.impl.function;

import java.util.HashMap;
import java.util.Map;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.impl.ExprValue;

/**
 * The functions an expression can call. A function named "concatWith" is the class ConcatWith of
 * the builtin package, loaded through the context's extensions class loader (which may hand in
 * other classes under those names).
 */
public class ExprLangFunctions {

    public static final String BUILTIN_PACKAGE = "org.talend.maplang.el.interpreter.impl.function.builtin."; //$NON-NLS-1$

    private final ExprLangContext context;

    private final Map<String, AbstractExprLangFunction> functions = new HashMap<>();

    public ExprLangFunctions(ExprLangContext context) {
        this.context = context;
    }

    public boolean isDefinedFunction(String name) {
        return getFunction(name) != null;
    }

    public ExprValue call(String name, ExprValue... args) throws ExprLangFunctionException {
        AbstractExprLangFunction function = getFunction(name);
        if (function == null) {
            throw new ExprLangFunctionException(Messages.getMessage("ExprEvalVisitor.unknownBuiltinFunction", name)); //$NON-NLS-1$
        }
        // Arguments are unwrapped to raw values and the raw result is wrapped again, so functions
        // never see ExprValue.
        Object[] values = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            values[i] = args[i].getValue();
        }
        return new ExprValue(function.call(values));
    }

    private AbstractExprLangFunction getFunction(String name) {
        // Guards the charAt(0) below; an empty name counts as undefined.
        if (name.isEmpty()) {
            return null;
        }
        // computeIfAbsent stores nothing when the lambda returns null, so an unknown name is
        // looked up again on each call.
        return functions.computeIfAbsent(name, n -> {
            String className = BUILTIN_PACKAGE + Character.toUpperCase(n.charAt(0)) + n.substring(1);
            try {
                Class<?> clazz = context.getExtensionsClassLoader().loadClass(className);
                if (!AbstractExprLangFunction.class.isAssignableFrom(clazz)) {
                    return null;
                }
                AbstractExprLangFunction function = (AbstractExprLangFunction) clazz.getDeclaredConstructor()
                        .newInstance();
                function.setContext(context);
                return function;
            } catch (ReflectiveOperationException | LinkageError e) {
                return null;
            }
        });
    }
}
