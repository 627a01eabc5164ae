/*
 * Title-casing step. apply uppercases the first character of each space-separated word and
 * lowercases the rest. shouldBeApplied proposes it only when the output sample mixes upper and
 * lowercase letters and some input word is not already in that form. Both methods split on a
 * single space character, so tabs or other whitespace do not separate words.
 */
package org.talend.dataquality.magicfill.model.preprocessing.text;

import java.util.List;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.magicfill.model.position.Column;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

public class ToTitleCase implements PreProcessFunction {

    /**
     * Used both as the split regex and as the separator appended after each word.
     */
    private static final String DELIMITERS = " ";

    @Override
    public boolean shouldBeApplied(Column inputColumn, List<String> outputSample) {
        // no title case without an uppercase letter and a lowercase letter
        if (!outputHasLowerAndUpper(outputSample)) {
            return false;
        }
        for (String str : inputColumn.getValues()) {
            if (StringUtils.isEmpty(str))
                continue;
            // split drops trailing empty strings but keeps inner ones, so "a  b" yields an empty
            // word, which the checks below pass over.
            for (String stringPart : str.split(DELIMITERS)) {
                int ind = 0;
                char[] array = stringPart.toCharArray();
                // Leading non-letters are skipped so that the first letter is judged. "(abc"
                // counts as starting lowercase, and "123" has no letter and is passed over.
                while (ind < array.length && !Character.isLetter(array[ind]))
                    ind++;
                if (ind < array.length && Character.isLowerCase(array[ind])) {
                    return true;
                }
                // Steps past the first letter. Any later uppercase letter means the word is not in
                // title case, so "McDonald" triggers on the D.
                ind++;
                for (; ind < array.length; ind++) {
                    if (Character.isUpperCase(array[ind])) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public String apply(String input, ColumnMetadata columnMetadata) {
        if (StringUtils.isBlank(input)) { // null, empty or whitespace only
            return "";
        } else if (StringUtils.length(input) == 1) {
            return input.toUpperCase();
        } else {
            // A StringBuffer is used because the lambda appends to it. Each word is followed by
            // one space, and the final trim removes leading and trailing spaces. "hELLO  wORLD "
            // splits into "hELLO", "", "wORLD" and becomes "Hello  World", with the inner double
            // space kept.
            StringBuffer resultPlaceHolder = new StringBuffer(input.length());
            Stream.of(input.split(DELIMITERS)).forEach(
                    stringPart -> {
                        // Words of length one are uppercased whole, so "a" becomes "A". Empty
                        // words from repeated spaces stay empty.
                        if (stringPart.length() > 1) {
                            resultPlaceHolder.append(
                                    stringPart.substring(0, 1)
                                            .toUpperCase()
                            )
                                    .append(
                                            stringPart
                                                    .substring(1)
                                                    .toLowerCase()
                                    );
                        } else {
                            resultPlaceHolder.append(stringPart.toUpperCase());
                        }
                        resultPlaceHolder.append(DELIMITERS);
                    });
            return StringUtils.trim(resultPlaceHolder.toString());
        }
    }

    /**
     * Stops as soon as both an uppercase and a lowercase letter have been seen, possibly in
     * different sample values. Characters that are neither are ignored.
     */
    private boolean outputHasLowerAndUpper(List<String> output) {
        boolean outputHasLowerCase = false, outputHasUpperCase = false;
        for (String str : output) {
            char[] array = str.toCharArray();
            for (char c : array) {
                if (Character.isUpperCase(c)) {
                    outputHasUpperCase = true;
                    if (outputHasLowerCase)
                        return true;
                } else if (Character.isLowerCase(c)) {
                    outputHasLowerCase = true;
                    if (outputHasUpperCase)
                        return true;
                }
            }
        }

        return false;
    }
}
