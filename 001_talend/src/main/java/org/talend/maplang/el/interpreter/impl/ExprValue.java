/*
 * Wraps one raw Java object met during evaluation and gives it the language's operators. Values
 * come from literal text through parse or from any object, and every operator returns a new
 * ExprValue without changing either operand. Arithmetic funnels through arithmetic, which picks a
 * number type by testing BigDecimal, Double, Float and Long in that order before running one of
 * three compute overloads. Equality and ordering both read numbers through bigDecimalValue, so 1
 * and 1.0 compare equal.
 */
package org.talend.maplang.el.interpreter.impl;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Objects;

import org.talend.maplang.el.interpreter.Messages;

/**
 * A value met while evaluating an expression, with the operations of the language. Arithmetic
 * widens to the wider operand type (int, long, float, double, BigDecimal); + on a string joins the
 * texts. Comparisons take numbers by value, other values of one class by their natural order.
 * Failures raise {@link ExprValueException}.
 */
@SuppressWarnings("nls")
public class ExprValue {

    private static final String HEX_PREFIX = "0x";

    private final Object value;

    public ExprValue(Object value) {
        this.value = value;
    }

    /**
     * Builds the value of a literal from its text.
     *
     * @param image the literal text
     * @param clazz the class of the value
     */
    public ExprValue(String image, Class<?> clazz) {
        this.value = parse(image, clazz);
    }

    /**
     * A class not listed, or text a number parser rejects, ends in the invalidLiteral error, so
     * callers get ExprValueException rather than NumberFormatException.
     */
    private static Object parse(String image, Class<?> clazz) {
        try {
            if (clazz == String.class) {
                return image;
            } else if (clazz == Boolean.class) {
                // Boolean.valueOf never fails: any text other than true, in any case, gives false.
                return Boolean.valueOf(image);
            } else if (clazz == Integer.class) {
                return Integer.valueOf(image);
            } else if (clazz == Long.class) {
                // The last character, the long suffix, is dropped first, so 12L is read as 12.
                return Long.valueOf(image.substring(0, image.length() - 1));
            } else if (clazz == Float.class) {
                return Float.valueOf(image);
            } else if (clazz == Double.class) {
                return Double.valueOf(image);
            } else if (clazz == BigDecimal.class) {
                return new BigDecimal(image);
            } else if (clazz == byte[].class) {
                return hexToBytes(image.substring(HEX_PREFIX.length()));
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new ExprValueException(Messages.getMessage("ExprValue.invalidLiteral", image, clazz.getSimpleName()));
    }

    private static byte[] hexToBytes(String hex) {
        // An odd count of digits gets a leading 0, so ABC is read as 0ABC and gives the bytes 0x0A
        // and 0xBC; an empty text gives an empty array; a non-hex digit raises
        // NumberFormatException, which parse turns into invalidLiteral.
        String even = (hex.length() % 2 == 0) ? hex : "0" + hex;
        byte[] bytes = new byte[even.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // Each pair of hex digits is one byte; values above 127, such as FF, wrap to negative
            // bytes through the cast.
            bytes[i] = (byte) Integer.parseInt(even.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public Object getValue() {
        return value;
    }

    // ---- types ----

    public boolean isNull() {
        return value == null;
    }

    public boolean isNumber() {
        return value instanceof Number;
    }

    public boolean isBigDecimal() {
        return value instanceof BigDecimal;
    }

    public boolean isDouble() {
        return value instanceof Double;
    }

    public boolean isFloat() {
        return value instanceof Float;
    }

    public boolean isLong() {
        return value instanceof Long;
    }

    // ---- conversions ----

    public boolean booleanValue() {
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // Only a real Boolean passes; the string true or a number is not converted.
        throw new ExprValueException(Messages.getMessage("ExprValue.notBoolean", stringValue()));
    }

    public String stringValue() {
        return stringValue(value);
    }

    /**
     * Text of a value: bytes as "0x" and upper-case hexadecimal digits, decimals without exponent.
     */
    public static String stringValue(Object value) {
        if (value instanceof byte[]) {
            StringBuilder buf = new StringBuilder(HEX_PREFIX);
            for (byte b : (byte[]) value) {
                // %02X prints a byte as two digits, a negative byte as its unsigned value, so -1
                // becomes FF.
                buf.append(String.format("%02X", b));
            }
            return buf.toString();
        } else if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        return (value == null) ? null : value.toString();
    }

    public BigDecimal bigDecimalValue() {
        Number number = number();
        if (number instanceof BigDecimal) {
            return (BigDecimal) number;
        } else if (number instanceof Double || number instanceof Float) {
            double d = number.doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d)) {
                throw new ExprValueException(Messages.getMessage("ExprValue.notNumber", stringValue()));
            }
            return BigDecimal.valueOf(d);
        }
        // Integer, Long and other Number kinds are read through longValue.
        return BigDecimal.valueOf(number.longValue());
    }

    public double doubleValue() {
        return number().doubleValue();
    }

    public float floatValue() {
        return number().floatValue();
    }

    public long longValue() {
        return number().longValue();
    }

    public int intValue() {
        return number().intValue();
    }

    /**
     * The single gate for every numeric conversion: a non-Number, including null, raises
     * notNumber.
     */
    private Number number() {
        if (value instanceof Number) {
            return (Number) value;
        }
        throw new ExprValueException(Messages.getMessage("ExprValue.notNumber", stringValue()));
    }

    // ---- arithmetic ----

    public ExprValue add(ExprValue other) {
        // Joining wins as soon as either side is a String, so 1 + 'a' gives 1a and 'a' plus the
        // bytes 0x0A gives a0x0A.
        if (value instanceof String || other.value instanceof String) {
            // null is not joined as text: 'a' + null fails like arithmetic on null.
            if (isNull() || other.isNull()) {
                throw new ExprValueException(Messages.getMessage("ExprValue.nullOperand", "+"));
            }
            return new ExprValue(stringValue() + other.stringValue());
        }
        return arithmetic(other, '+');
    }

    public ExprValue subtract(ExprValue other) {
        return arithmetic(other, '-');
    }

    public ExprValue multiply(ExprValue other) {
        return arithmetic(other, '*');
    }

    public ExprValue divide(ExprValue other) {
        return arithmetic(other, '/');
    }

    public ExprValue modulo(ExprValue other) {
        return arithmetic(other, '%');
    }

    /**
     * The order of the type tests is the widening order: Integer 2 plus Double 0.5 takes the
     * double branch and gives 2.5, Integer 2 plus Long 3 gives Long 5, and numbers that are none
     * of these, such as Short, fall to the int branch. A non-number operand fails in its
     * conversion with notNumber.
     */
    private ExprValue arithmetic(ExprValue other, char op) {
        if (isNull() || other.isNull()) {
            throw new ExprValueException(Messages.getMessage("ExprValue.nullOperand", op));
        }
        try {
            if (isBigDecimal() || other.isBigDecimal()) {
                return new ExprValue(compute(bigDecimalValue(), other.bigDecimalValue(), op));
            } else if (isDouble() || other.isDouble()) {
                return new ExprValue(compute(doubleValue(), other.doubleValue(), op));
            } else if (isFloat() || other.isFloat()) {
                // Float operands are computed in double and narrowed back, so the result stays a
                // Float.
                return new ExprValue((float) compute(floatValue(), other.floatValue(), op));
            } else if (isLong() || other.isLong()) {
                return new ExprValue(compute(longValue(), other.longValue(), op));
            }
            // Int operands are computed in long; the cast brings the result back to an Integer.
            return new ExprValue((int) compute(intValue(), other.intValue(), op));
        } catch (ArithmeticException e) {
            throw new ExprValueException(Messages.getMessage("ExprValue.arithmeticError", stringValue(), op,
                    other.stringValue(), e.getMessage()), e);
        }
    }

    private static BigDecimal compute(BigDecimal a, BigDecimal b, char op) {
        switch (op) {
        case '+':
            return a.add(b);
        case '-':
            return a.subtract(b);
        case '*':
            return a.multiply(b);
        case '/':
            try {
                // divide without a scale succeeds only for an exact, finite quotient: 1.5 / 3
                // gives 0.5 here.
                return a.divide(b);
            } catch (ArithmeticException e) {
                // A zero divisor is rethrown so arithmetic reports it; only a non-terminating
                // quotient is rounded, e.g. 1 / 3 has dividend scale 0 and becomes
                // 0.3333333333333333.
                if (b.signum() == 0) {
                    throw e;
                }
                // no exact quotient: keep 16 more digits than the dividend's scale
                return a.divide(b, a.scale() + 16, RoundingMode.HALF_EVEN).stripTrailingZeros();
            }
        default:
            // The default branch serves %, the only other operator arithmetic passes; the
            // remainder keeps the dividend's sign.
            return a.remainder(b);
        }
    }

    private static double compute(double a, double b, char op) {
        switch (op) {
        case '+':
            return a + b;
        case '-':
            return a - b;
        case '*':
            return a * b;
        case '/':
            return a / b;
        default:
            return a % b;
        }
    }

    private static long compute(long a, long b, char op) {
        switch (op) {
        case '+':
            return a + b;
        case '-':
            return a - b;
        case '*':
            return a * b;
        case '/':
            return a / b;
        default:
            return a % b;
        }
    }

    // ---- comparison ----

    public ExprValue equal(ExprValue other) {
        return new ExprValue(isEqual(other));
    }

    public ExprValue notEqual(ExprValue other) {
        return new ExprValue(!isEqual(other));
    }

    private boolean isEqual(ExprValue other) {
        if (isNumber() && other.isNumber()) {
            // Numbers of any type are equal when their decimal values match: Integer 1 equals
            // Double 1.0 and BigDecimal 1.00, since compareTo ignores scale; NaN raises notNumber
            // here.
            return bigDecimalValue().compareTo(other.bigDecimalValue()) == 0;
        } else if (value instanceof byte[] && other.value instanceof byte[]) {
            return Arrays.equals((byte[]) value, (byte[]) other.value);
        }
        // Everything else uses equals, so null equals only null and values of different classes,
        // such as the string 1 and the number 1, differ.
        return Objects.equals(value, other.value);
    }

    public ExprValue lowerThan(ExprValue other) {
        return new ExprValue(compareTo(other) < 0);
    }

    public ExprValue lowerOrEqual(ExprValue other) {
        return new ExprValue(compareTo(other) <= 0);
    }

    public ExprValue greaterThan(ExprValue other) {
        return new ExprValue(compareTo(other) > 0);
    }

    public ExprValue greaterOrEqual(ExprValue other) {
        return new ExprValue(compareTo(other) >= 0);
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private int compareTo(ExprValue other) {
        // Ordering needs two numbers, or two non-null values of the very same Comparable class; a
        // String against a number, or anything against null, raises notComparable.
        if (isNumber() && other.isNumber()) {
            return bigDecimalValue().compareTo(other.bigDecimalValue());
        } else if (value instanceof Comparable && other.value != null && value.getClass() == other.value.getClass()) {
            return ((Comparable) value).compareTo(other.value);
        }
        throw new ExprValueException(Messages.getMessage("ExprValue.notComparable", stringValue(), other.stringValue()));
    }

    // ---- logic ----

    public ExprValue and(ExprValue other) {
        // The right value is only checked when needed: false and a number gives false, while true
        // and a number raises notBoolean.
        return new ExprValue(booleanValue() && other.booleanValue());
    }

    public ExprValue or(ExprValue other) {
        // Likewise true or anything gives true without checking the right operand.
        return new ExprValue(booleanValue() || other.booleanValue());
    }

    public ExprValue not() {
        return new ExprValue(!booleanValue());
    }

    @Override
    public String toString() {
        return stringValue();
    }
}
