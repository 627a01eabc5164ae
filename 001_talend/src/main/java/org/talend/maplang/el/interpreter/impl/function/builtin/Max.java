/*
 * Returns the larger of two numbers. The result type is the widest type either argument has, in
 * the order BigDecimal, double, float, long, int.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.math.BigDecimal;

import org.talend.maplang.el.interpreter.impl.ExprValue;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

@SuppressWarnings("nls")
public class Max extends AbstractExprLangFunction {

	public static final String NAME = "max";

	public Max() {
		super(NAME, RESULT_NUMBER_CLASSES);
	}

	@Override
	public Object call(Object... parms) throws ExprLangFunctionException {
		checkNbrOfArguments(parms, 2);

		checkArgumentClass(parms, 0, Number.class);
		checkArgumentClass(parms, 1, Number.class);

		ExprValue arg = exprValue(parms[0]);
		ExprValue arg2 = exprValue(parms[1]);

		// The branches run from widest to narrowest, so one BigDecimal argument forces BigDecimal
		// comparison even when the other is an int.
		if (arg.isBigDecimal() || arg2.isBigDecimal()) {
			BigDecimal val = arg.bigDecimalValue();
			BigDecimal val2 = arg2.bigDecimalValue();
			// compareTo ignores scale, so for equal values such as 1.0 and 1.00 the first argument
			// is returned.
			return (val.compareTo(val2) >= 0) ? val : val2;
		} else if (arg.isDouble() || arg2.isDouble()) {
			// Math.max returns a primitive, which is boxed to Double here, Float or Long in the
			// next branches, and Integer in the last one.
			return Math.max(arg.doubleValue(), arg2.doubleValue());
		} else if (arg.isFloat() || arg2.isFloat()) {
			return Math.max(arg.floatValue(), arg2.floatValue());
		} else if (arg.isLong() || arg2.isLong()) {
			return Math.max(arg.longValue(), arg2.longValue());
		} else {
			return Math.max(arg.intValue(), arg2.intValue());
		}
	}

}
