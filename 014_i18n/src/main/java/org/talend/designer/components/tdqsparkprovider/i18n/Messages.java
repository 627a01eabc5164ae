/*
 * Looks up this plugin's localized strings in the "messages" bundle, passing the key, plugin id
 * and any format arguments to MessagesCore for lookup and formatting.
 */
package org.talend.designer.components.tdqsparkprovider.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.designer.components.tdqsparkprovider"; //$NON-NLS-1$

    /**
     * Loaded once at class initialization for the default locale; a missing bundle makes
     * ResourceBundle.getBundle throw MissingResourceException, so the class fails to initialize.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... args) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, args);
    }

}
