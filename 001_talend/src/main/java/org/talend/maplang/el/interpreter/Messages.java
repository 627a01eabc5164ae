package org.talend.maplang.el.interpreter;

import java.util.ResourceBundle;

/**
 * Messages of the interpreter, read from the messages bundle of this package.
 */
public final class Messages {

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle
			.getBundle("org.talend.maplang.el.interpreter.messages"); //$NON-NLS-1$

	private Messages() {
	}

	public static String getMessage(String key, Object... args) {
		return org.talend.maplang.el.parser.Messages.getMessage(RESOURCE_BUNDLE, key, args);
	}
}
