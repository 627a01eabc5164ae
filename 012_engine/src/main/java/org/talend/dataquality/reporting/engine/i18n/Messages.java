/*
 * Looks up localized strings for this engine's plugin, delegating to MessagesCore with the plugin
 * id and the messages bundle.
 */
package org.talend.dataquality.reporting.engine.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static final String BUNDLE_NAME = "org.talend.dataquality.reporting.engine.i18n.messages"; //$NON-NLS-1$

    private static final String PLUGIN_ID = "org.talend.dataquality.reporting.engine";

    /**
     * Loaded once at class initialization; a missing bundle makes the class fail to initialize.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    public static String getString(String key, Object... params) {
        return getString(key, PLUGIN_ID, resourceBundle, params);
    }
}
