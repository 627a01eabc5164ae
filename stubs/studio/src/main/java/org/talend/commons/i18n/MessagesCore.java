// Stand-in for the studio's MessagesCore (org.talend.commons): reads a key from a plug-in's bundle.
package org.talend.commons.i18n;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public abstract class MessagesCore {

    public static String getString(String key, String pluginId, ResourceBundle resourceBundle) {
        if (resourceBundle == null) {
            return "!" + key + "!";
        }
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return "!" + key + "!";
        }
    }

    public static String getString(String key, String pluginId, ResourceBundle resourceBundle, Object... args) {
        return MessageFormat.format(getString(key, pluginId, resourceBundle), args);
    }
}
