/*
 * Tests whether the text form of the first argument holds the second. When the first argument is a
 * byte array, the match is done on hex text and must start at an even offset.
 */
package org.talend.maplang.el.interpreter.impl.function.builtin;

import org.talend.maplang.el.interpreter.impl.function.AbstractExprLangFunction;
import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctionException;

@SuppressWarnings("nls")
public class Contains extends AbstractExprLangFunction {

	public static final String NAME = "contains";

	public Contains() {
		super(NAME, RESULT_BOOLEAN_CLASS);
	}

	@Override
	public Object call(Object... parms) throws ExprLangFunctionException {
		checkNbrOfArguments(parms, 2);

		checkArgumentClass(parms, 0, String.class, Number.class, byte[].class, Boolean.class);
		checkArgumentClass(parms, 1, String.class, Number.class, byte[].class, Boolean.class);

		// With a byte array first, the second argument goes through isBytesOrHexString instead of
		// the non-null check.
		if (parms[0] instanceof byte[]) {
			isBytesOrHexString(parms, 1);
		} else {
			checkArgumentsNotNull(parms);
		}
		
		return contains(parms);
	}
	
	private boolean contains(Object... parms) {
		String str = stringValue(parms[0]);
		String subStr = stringValue(parms[1]);
		
		if (parms[0] instanceof byte[]) {
			// The first two characters of the second argument's text are dropped and the rest is
			// upper-cased before searching.
			subStr = subStr.substring(2).toUpperCase();
			int index = str.indexOf(subStr);
			// a match must start on a byte boundary of the hex string
			while (index >= 0 && index % 2 != 0) {
				index = str.indexOf(subStr, index + 1);
			}
			// When no match exists, index is -1, and -1 % 2 is -1, so the result is false.
			// Example: str "0A1B2C" and subStr "A1" match at 1, which is odd, and the next search
			// from 2 finds nothing.
			return (index % 2 == 0);
		}
		return str.contains(subStr);
	}

}
