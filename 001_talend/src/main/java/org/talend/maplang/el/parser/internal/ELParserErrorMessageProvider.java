package org.talend.maplang.el.parser.internal;

import org.talend.maplang.el.parser.Messages;

/**
 * Syntax error messages of the expression language, read from the parser's message bundle.
 */
public class ELParserErrorMessageProvider extends DefaultParserErrorMessageProvider {

	private static final String KEY_PREFIX = "ELParserErrorMessageProvider."; //$NON-NLS-1$

	@Override
	protected String getMessage(String key, Object... args) {
		return Messages.getMessage(KEY_PREFIX + key, args);
	}
}
