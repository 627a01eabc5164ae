/*
 * Joins the values from the second argument onward into one string, with the first argument as the
 * separator between them. At least three non-null arguments are required.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

@SuppressWarnings("nls")
public class ConcatWith extends AbstractExprLangFunction {

	public static final String NAME = "concatWith";

	public ConcatWith() {
		super(NAME, RESULT_STRING_CLASS);
	}

	@Override
	public Object call(Object... parms) throws ExprLangFunctionException {
		checkMinimalNbrOfArguments(parms, 3);
		checkArgumentsNotNull(parms);

		checkArgumentClass(parms, 0, String.class, Number.class, byte[].class, Boolean.class);
		checkArgumentClass(parms, 1, String.class, Number.class, byte[].class, Boolean.class);
		checkArgumentClass(parms, 2, String.class, Number.class, byte[].class, Boolean.class);
		
		// The separator is turned into text with stringValue, like the values are.
		String join = stringValue(parms[0]);
		StringBuffer sb = new StringBuffer();
		// The loop starts at 1 because index 0 holds the separator.
		for (int i = 1; i < parms.length; i++) {
			sb.append(stringValue(parms[i]));
			// No separator follows the last value. With parms (sep, a, b, c), i runs 1 to 3 and
			// the separator goes in only after i=1 and i=2, giving a sep b sep c.
			if (i < parms.length - 1) {
				sb.append(join);
			}
		}
		return sb.toString();
	}

}
