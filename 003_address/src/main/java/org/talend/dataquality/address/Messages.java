/*
 * Reads localized strings from this package's message bundle, loaded once when the class
 * initializes.
 */
package org.talend.dataquality.address;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Messages of the address plug-in, read from messages.properties beside this class.
 */
public final class Messages {

    private static final String BUNDLE_NAME = "org.talend.dataquality.address.messages"; //$NON-NLS-1$

    /**
     * If the bundle cannot be found, getBundle throws here and the class fails to initialize.
     */
    private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);

    private Messages() {
    }

    public static String getString(String key) {
        try {
            return RESOURCE_BUNDLE.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped instead of throwing: key abc gives !abc!.
            return '!' + key + '!';
        }
    }
}
