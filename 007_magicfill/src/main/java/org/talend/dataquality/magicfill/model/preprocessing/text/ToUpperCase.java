/*
 * Uppercasing step that is proposed only when the output sample contains an uppercase letter and
 * some non-empty input value contains a lowercase letter, that is, when uppercasing would change
 * the input. apply uppercases with the default locale and ignores the column metadata.
 */
package org.talend.dataquality.magicfill.model.preprocessing.text;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.magicfill.model.position.Column;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

public class ToUpperCase implements PreProcessFunction {

    public ToUpperCase() {

    }

    @Override
    public boolean shouldBeApplied(Column inputColumn, List<String> outputSample) {
        // The sample is checked first, so an empty sample, or one without uppercase letters,
        // returns false without scanning the input.
        if (!outputHasUpperCase(outputSample))
            return false;
        for (String str : inputColumn.getValues()) {
            if (StringUtils.isEmpty(str))
                continue;
            char[] array = str.toCharArray();
            for (char c : array) {
                if (Character.isLowerCase(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String apply(String s, ColumnMetadata columnMetadata) {
        // Expects a non-null value. Input values that are already fully uppercase come back
        // unchanged.
        return s.toUpperCase();
    }

    private boolean outputHasUpperCase(List<String> output) {
        for (String str : output) {
            char[] array = str.toCharArray();
            for (char c : array) {
                if (Character.isUpperCase(c)) {
                    return true;
                }
            }
        }

        return false;
    }
}
