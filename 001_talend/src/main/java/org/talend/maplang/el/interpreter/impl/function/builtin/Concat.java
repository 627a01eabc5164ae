/*
 * Joins two or more arguments into one string. After the count, null and type checks, each
 * argument is converted with the inherited stringValue and appended in order.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

@SuppressWarnings("nls")
public class Concat extends AbstractExprLangFunction {

	public static final String NAME = "concat";

	public Concat() {
		super(NAME, RESULT_STRING_CLASS);
	}

	@Override
	public Object call(Object... parms) throws ExprLangFunctionException {
		checkMinimalNbrOfArguments(parms, 2);
		checkArgumentsNotNull(parms);

		checkArgumentClass(parms, 0, String.class, Number.class, byte[].class, Boolean.class);
		checkArgumentClass(parms, 1, String.class, Number.class, byte[].class, Boolean.class);
		
		StringBuffer sb = new StringBuffer();
		// Arguments past the two required ones are appended too, so three arguments a, b, c give
		// stringValue(a), then stringValue(b), then stringValue(c).
		for (int i = 0; i < parms.length; i++) {
			sb.append(stringValue(parms[i]));
		}
		return sb.toString();
	}

}
