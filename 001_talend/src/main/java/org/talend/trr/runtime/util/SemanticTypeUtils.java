package org.talend.trr.runtime.util;

import java.util.regex.Pattern;

/**
 * Finds the isOfType calls of an expression text.
 */
public final class SemanticTypeUtils {

    /** isOfType(value, type): group 1 is the value, group 2 the semantic type (a literal or a variable). */
    public static final Pattern ISOFTYPE_PATTERN = Pattern.compile("isOfType\\s*\\(([^,()]+),([^,()]+)\\)");

    private SemanticTypeUtils() {
    }
}
