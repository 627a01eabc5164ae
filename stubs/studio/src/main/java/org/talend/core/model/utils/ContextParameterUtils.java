// Stand-in for the studio's ContextParameterUtils (org.talend.core): reads "context.name" references in a value.
package org.talend.core.model.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContextParameterUtils {

    private static final Pattern CONTEXT_VARIABLE = Pattern.compile("\\bcontext\\.([A-Za-z_][A-Za-z0-9_]*)"); //$NON-NLS-1$

    private ContextParameterUtils() {
    }

    public static boolean containContextVariables(String code) {
        return code != null && CONTEXT_VARIABLE.matcher(code).find();
    }

    /**
     * Returns the name of the first context variable the code refers to, or null when there is none.
     */
    public static String getVariableFromCode(String code) {
        if (code == null) {
            return null;
        }
        Matcher matcher = CONTEXT_VARIABLE.matcher(code);
        return matcher.find() ? matcher.group(1) : null;
    }
}
