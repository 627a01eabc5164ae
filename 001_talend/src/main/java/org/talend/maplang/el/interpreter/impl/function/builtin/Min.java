/*
 * Returns the smaller of two numbers. Like max, it picks the comparison type from the widest
 * argument type, in the order BigDecimal, double, float, long, int, and returns a boxed value of
 * that type.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import java.math.BigDecimal;

import org.talend.maplang.el.interpreter.impl.ExprValue;
import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

@SuppressWarnings("nls")
public class Min extends AbstractExprLangFunction {

	public static final String NAME = "min";

	public Min() {
		super(NAME, RESULT_NUMBER_CLASSES);
	}

	@Override
	public Object call(Object... parms) throws ExprLangFunctionException {
		checkNbrOfArguments(parms, 2);

		checkArgumentClass(parms, 0, Number.class);
		checkArgumentClass(parms, 1, Number.class);

		ExprValue arg = exprValue(parms[0]);
		ExprValue arg2 = exprValue(parms[1]);

		// Any BigDecimal argument is handled here first, so both values are compared as
		// BigDecimal.
		if (arg.isBigDecimal() || arg2.isBigDecimal()) {
			BigDecimal val = arg.bigDecimalValue();
			BigDecimal val2 = arg2.bigDecimalValue();
			// On a tie, such as 2.0 against 2.00, compareTo gives 0 and the second argument is
			// returned.
			return (val.compareTo(val2) >= 0) ? val2 : val;
		} else if (arg.isDouble() || arg2.isDouble() || arg.isBigDecimal() || arg2.isBigDecimal()) {
			return Math.min(arg.doubleValue(), arg2.doubleValue());
		} else if (arg.isFloat() || arg2.isFloat()) {
			return Math.min(arg.floatValue(), arg2.floatValue());
		} else if (arg.isLong() || arg2.isLong()) {
			return Math.min(arg.longValue(), arg2.longValue());
		} else {
			// Only int values reach this branch, so the boxed result is an Integer.
			return Math.min(arg.intValue(), arg2.intValue());
		}
	}

}
