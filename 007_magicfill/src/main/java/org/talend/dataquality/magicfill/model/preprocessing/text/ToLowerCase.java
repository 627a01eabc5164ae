/*
 * Lowercasing step that is proposed only when the output sample contains a lowercase letter and
 * some non-empty input value contains an uppercase letter, that is, when lowercasing would change
 * the input. apply lowercases with the default locale and ignores the column metadata.
 */
package org.talend.dataquality.magicfill.model.preprocessing.text;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.magicfill.model.position.Column;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

public class ToLowerCase implements PreProcessFunction {
    @Override
    public boolean shouldBeApplied(Column inputColumn, List<String> outputSample) {
        // The sample is checked first, so the input column is not scanned when the sample has no
        // lowercase letter; an empty sample gives false.
        if (!outputHasLowerCase(outputSample))
            return false;
        for (String str : inputColumn.getValues()) {
            if (StringUtils.isEmpty(str))
                continue;
            char[] array = str.toCharArray();
            for (char c : array) {
                if (Character.isUpperCase(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public String apply(String s, ColumnMetadata columnMetadata) {
        // Expects a non-null value.
        return s.toLowerCase();
    }

    private boolean outputHasLowerCase(List<String> output) {
        for (String str : output) {
            char[] array = str.toCharArray();
            for (char c : array) {
                if (Character.isLowerCase(c)) {
                    return true;
                }
            }
        }

        return false;
    }
}
