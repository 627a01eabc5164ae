// Stand-in for the DQ library's Acronym (org.talend.dataquality.common): makes the acronym of a text.
package org.talend.dataquality.common.character;

import java.util.ArrayList;
import java.util.List;

public class Acronym {

    /** What stands between the letters of the acronym. */
    public enum AcronymSeparator {
        NONE,
        /** The special characters (not spaces) found between the words. */
        KEEP_SPECIAL_CHARS,
        PERIOD,
        DASH,
        SPACE
    }

    private final AbbreviationMode mode;

    private final AcronymSeparator separator;

    public Acronym(AbbreviationMode mode, AcronymSeparator separator) {
        this.mode = mode;
        this.separator = separator;
    }

    /**
     * Words are runs of letters and digits; "Rock-and-Roll Hall 2" gives "RaRH" (first letters), "R-a-RH"
     * (special chars kept) or "R.a.R.H.2." (periods, numbers kept).
     */
    public String transform(String input) {
        if (input == null) {
            return null;
        }
        StringBuilder acronym = new StringBuilder();
        StringBuilder specialChars = new StringBuilder();
        int i = 0;
        while (i < input.length()) {
            char c = input.charAt(i);
            if (!Character.isLetterOrDigit(c)) {
                if (!Character.isWhitespace(c)) {
                    specialChars.append(c);
                }
                i++;
                continue;
            }
            int end = i;
            while (end < input.length() && Character.isLetterOrDigit(input.charAt(end))) {
                end++;
            }
            for (String part : pick(input.substring(i, end))) {
                if (acronym.length() > 0) {
                    acronym.append(separator == AcronymSeparator.KEEP_SPECIAL_CHARS ? specialChars : separatorText());
                }
                acronym.append(part);
                specialChars.setLength(0);
            }
            i = end;
        }
        if (separator == AcronymSeparator.PERIOD && acronym.length() > 0) {
            acronym.append('.');
        }
        return acronym.toString();
    }

    private String separatorText() {
        switch (separator) {
        case PERIOD:
            return ".";
        case DASH:
            return "-";
        case SPACE:
            return " ";
        default:
            return "";
        }
    }

    private List<String> pick(String word) {
        List<String> parts = new ArrayList<>();
        int i = 0;
        while (i < word.length()) {
            char c = word.charAt(i);
            if (Character.isDigit(c)) {
                int end = i;
                while (end < word.length() && Character.isDigit(word.charAt(end))) {
                    end++;
                }
                if (mode.keepNumeric) {
                    parts.add(word.substring(i, end));
                }
                i = end;
            } else {
                if (!mode.upperCaseOnly || Character.isUpperCase(c)) {
                    parts.add(String.valueOf(c));
                }
                i++;
            }
            if (mode.firstLetters) {
                break;
            }
        }
        return parts;
    }
}
