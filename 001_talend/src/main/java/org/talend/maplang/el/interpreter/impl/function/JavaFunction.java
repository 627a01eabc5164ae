/*
 * Calls Java code by reflection from expressions. callStatic loads the class by name and runs a
 * matching public static method; call first builds an object through a matching public
 * constructor, then runs a matching public instance method on it. Both walk the candidates
 * reflection lists and take the first whose parameter count matches and whose arguments convert.
 * Failures come back as ExprLangFunctionException.
 */
package org.talend.maplang.el.interpreter.impl.function;

import java.lang.reflect.Constructor;
import java.lang.reflect.Executable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.util.Arrays;

import org.talend.maplang.el.interpreter.Messages;
import org.talend.maplang.el.interpreter.impl.ExprValue;

/**
 * A call to Java from an expression. {@code java('java.lang.Math', 'abs', -3)} calls a static
 * method; {@code java(javaNew('java.lang.StringBuilder', 'ab'), 'reverse')} creates an object with
 * the arguments of javaNew, then calls the method on it. Methods and constructors are chosen by name
 * and number of arguments, with numbers converted to the parameter types.
 */
@SuppressWarnings("nls")
public class JavaFunction {

    public static final String JAVA_CALL = "java";

    public static final String JAVA_NEW = "javaNew";

    private final String className;

    private final String methodName;

    private final ClassLoader classLoader;

    public JavaFunction(String className, String methodName, ClassLoader classLoader) {
        this.className = className;
        this.methodName = methodName;
        this.classLoader = classLoader;
    }

    /**
     * javaNew is not matched here.
     */
    public static boolean isJavaFunction(String functionName) {
        return JAVA_CALL.equals(functionName);
    }

    public ExprValue callStatic(ExprValue[] methodArgs) throws ExprLangFunctionException {
        return invoke(null, methodArgs, true);
    }

    public ExprValue call(ExprValue[] constructorArgs, ExprValue[] methodArgs) throws ExprLangFunctionException {
        Class<?> clazz = loadClass();
        Object[] values = values(constructorArgs);
        // Reflection lists constructors in no set order, so with several fitting ones, such as
        // StringBuilder(String) and StringBuilder(CharSequence) for a text, which one runs is not
        // fixed.
        for (Constructor<?> constructor : clazz.getConstructors()) {
            Object[] args = convert(constructor, values);
            if (args != null) {
                try {
                    return invoke(constructor.newInstance(args), methodArgs, false);
                } catch (ReflectiveOperationException e) {
                    throw failure(e);
                }
            }
        }
        throw new ExprLangFunctionException(Messages.getMessage("JavaFunction.noConstructor", className, values.length));
    }

    private ExprValue invoke(Object target, ExprValue[] methodArgs, boolean isStatic)
            throws ExprLangFunctionException {
        // For an instance call the method is looked up on the object's runtime class, which may
        // differ from the named class.
        Class<?> clazz = (target == null) ? loadClass() : target.getClass();
        Object[] values = values(methodArgs);
        for (Method method : clazz.getMethods()) {
            // getMethods also lists inherited public methods, and the static flag must match;
            // java('java.lang.Math', 'abs', -3) fits abs(int), abs(long), abs(float) and
            // abs(double), and the first listed wins.
            Object[] args = method.getName().equals(methodName)
                    && Modifier.isStatic(method.getModifiers()) == isStatic ? convert(method, values) : null;
            if (args != null) {
                try {
                    return new ExprValue(method.invoke(target, args));
                } catch (ReflectiveOperationException e) {
                    throw failure(e);
                }
            }
        }
        throw new ExprLangFunctionException(
                Messages.getMessage("JavaFunction.noMethod", clazz.getName(), methodName, values.length));
    }

    private Class<?> loadClass() throws ExprLangFunctionException {
        try {
            // initialize is true, so the class's static initializer runs when it is first loaded
            // here.
            return Class.forName(className, true, classLoader);
        } catch (ClassNotFoundException | LinkageError e) {
            throw new ExprLangFunctionException(Messages.getMessage("JavaFunction.classNotFound", className), e);
        }
    }

    private ExprLangFunctionException failure(ReflectiveOperationException e) {
        // An exception thrown by the called code arrives wrapped in InvocationTargetException; its
        // cause is reported instead so the message shows the real error.
        Throwable cause = (e instanceof InvocationTargetException) ? e.getCause() : e;
        return new ExprLangFunctionException(
                Messages.getMessage("JavaFunction.callFailed", className, methodName, cause.toString()), cause);
    }

    private static Object[] values(ExprValue[] args) {
        return Arrays.stream(args).map(ExprValue::getValue).toArray();
    }

    /**
     * The arguments converted to the parameter types, or null when they do not fit.
     */
    private static Object[] convert(Executable executable, Object[] values) {
        Class<?>[] types = executable.getParameterTypes();
        if (types.length != values.length) {
            return null;
        }
        Object[] args = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            Class<?> type = types[i];
            Object value = values[i];
            // Numbers not already of the parameter type go through convertNumber; other values,
            // and numbers that already fit, pass only as instances of the boxed parameter type;
            // null fits only a non-primitive parameter.
            if (value instanceof Number && !type.isInstance(value)) {
                args[i] = convertNumber((Number) value, type);
            } else if ((value == null && !type.isPrimitive()) || box(type).isInstance(value)) {
                args[i] = value;
            } else {
                return null;
            }
            // convertNumber signals an inexact or unsupported conversion with null, so a non-null
            // value that became null means this candidate does not fit.
            if (args[i] == null && value != null) {
                return null;
            }
        }
        return args;
    }

    private static Object convertNumber(Number number, Class<?> type) {
        Class<?> boxed = box(type);
        if (boxed == Integer.class) {
            // Int only when exact: Long 3 gives 3, Double 3.5 fails because 3.5 differs from 3,
            // and Long 2^40 fails because its int value differs.
            return number.longValue() == number.intValue() && number.doubleValue() == number.intValue()
                    ? number.intValue() : null;
        } else if (boxed == Long.class) {
            // Long takes any Long, and other numbers only when whole: Double 2.0 gives 2, Double
            // 2.5 fails.
            return number instanceof Long || number.doubleValue() == number.longValue() ? number.longValue() : null;
        } else if (boxed == Double.class) {
            // Double and Float take any number, possibly losing precision.
            return number.doubleValue();
        } else if (boxed == Float.class) {
            return number.floatValue();
        } else if (boxed == BigDecimal.class) {
            // Built from the text form, so Double 0.1 becomes exactly 0.1 rather than its binary
            // expansion.
            return new BigDecimal(number.toString());
        } else if (boxed == Object.class || boxed == Number.class) {
            return number;
        }
        // Byte, Short and any other parameter type reject numbers.
        return null;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        // Maps a primitive to its wrapper through MethodType.wrap, e.g. int to Integer, so
        // isInstance can test boxed arguments.
        return java.lang.invoke.MethodType.methodType(type).wrap().returnType();
    }
}
