/*
 * Looks up localized texts by key from one resource bundle, loaded once when the class is
 * initialized, passing the plug-in id to MessagesCore with every lookup.
 */
package org.talend.dataquality.ontology.ui.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

/**
 * The texts of the semantic discovery plug-in (bundle org/talend/dataquality/ontology/ui/i18n/messages).
 */
public class DefaultMessagesImpl extends MessagesCore {

    private static final String PLUGIN_ID = "org.talend.dataquality.ontology"; //$NON-NLS-1$

    /**
     * ResourceBundle.getBundle throws MissingResourceException when the bundle cannot be found,
     * which fails initialization of this class.
     */
    private static ResourceBundle resourceBundle = ResourceBundle
            .getBundle("org.talend.dataquality.ontology.ui.i18n.messages"); //$NON-NLS-1$

    public static String getString(String key) {
        return getString(key, PLUGIN_ID, resourceBundle);
    }

    /**
     * A call with only a key resolves to the one-argument method above, since Java tries overloads
     * without varargs first.
     */
    public static String getString(String key, Object... values) {
        return MessagesCore.getString(key, PLUGIN_ID, resourceBundle, values);
    }
}
