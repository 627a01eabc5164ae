/*
 * Looks up this plugin's localized strings in the messages bundle through MessagesCore, and can
 * fill placeholders with arguments.
 */
package org.talend.dataquality.datamasking.designer.i18n;

import java.util.ResourceBundle;

import org.talend.commons.i18n.MessagesCore;

public class Messages extends MessagesCore {

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle("messages"); //$NON-NLS-1$

    public static String getString(String key) {
        return getString(key, "org.talend.dataquality.datamasking.designer", resourceBundle); //$NON-NLS-1$
    }

    public static String getString(String key, Object... values) {
        // The cast passes the arguments as the varargs array itself rather than wrapping them as
        // one nested element.
        return MessagesCore.getString(key, "org.talend.dataquality.datamasking.designer", resourceBundle, (Object[]) values); //$NON-NLS-1$
    }

}
