// Stand-in for the DQ wordnet library's TextUtils: cuts an identifier into its words.
package org.talend.dataquality.wordnet;

public final class TextUtils {

    private TextUtils() {
    }

    /**
     * Puts a space where a camel-case identifier changes word: before a capital that follows a small letter and
     * starts a word or a run of capitals ("CustomerNEW" → "Customer NEW"), and before the last capital of a run
     * that a small letter follows ("UNDGCode" → "UNDG Code"). A lone closing capital ("GmbH") stays joined;
     * underscores and other signs are kept.
     */
    public static String cutText(String input) {
        if (input == null) {
            return "";
        }
        return input.replaceAll("(?<=[a-z])(?=[A-Z][a-z])|(?<=[a-z])(?=[A-Z]{2})|(?<=[A-Z])(?=[A-Z][a-z])", " ");
    }
}
