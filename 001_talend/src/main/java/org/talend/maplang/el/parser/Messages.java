package org.talend.maplang.el.parser;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the parser, read from the messages bundle of this package.
 */
public final class Messages {

	private static final String BUNDLE_NAME = "org.talend.maplang.el.parser.messages"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * The bundle text for the key, formatted with the arguments; "!key!" when the key is missing.
	 */
	public static String getMessage(String key, Object... args) {
		return getMessage(RESOURCE_BUNDLE, key, args);
	}

	/**
	 * The text for the key in the given bundle, formatted with the arguments; "!key!" when the key
	 * is missing.
	 */
	public static String getMessage(ResourceBundle bundle, String key, Object... args) {
		try {
			return MessageFormat.format(bundle.getString(key), args);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
	}
}
