// Stand-in for the DQ library's AbbreviationMode (org.talend.dataquality.common): which letters make an acronym.
package org.talend.dataquality.common.character;

public enum AbbreviationMode {

    FIRST_LETTERS_IGNORE_NUMERIC(true, false, false),
    FIRST_UPPER_CASE_LETTERS_IGNORE_NUMERIC(true, true, false),
    ALL_UPPER_CASE_LETTERS_IGNORE_NUMERIC(false, true, false),
    FIRST_LETTERS_KEEP_NUMERIC(true, false, true),
    FIRST_UPPER_CASE_LETTERS_KEEP_NUMERIC(true, true, true),
    ALL_UPPER_CASE_LETTERS_KEEP_NUMERIC(false, true, true);

    /** Only the first letter of each word, else every upper-case letter. */
    final boolean firstLetters;

    final boolean upperCaseOnly;

    /** Numbers are kept whole, else left out. */
    final boolean keepNumeric;

    AbbreviationMode(boolean firstLetters, boolean upperCaseOnly, boolean keepNumeric) {
        this.firstLetters = firstLetters;
        this.upperCaseOnly = upperCaseOnly;
        this.keepNumeric = keepNumeric;
    }
}
