package org.talend.dataquality.magicfill.model.preprocessing.text;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

/**
 * Removes the accents (diacritics) of a value: "Crème brûlée" gives "Creme brulee".
 */
public class StripAccents implements PreProcessFunction {

    @Override
    public String apply(String value, ColumnMetadata columnMetadata) {
        return StringUtils.stripAccents(value);
    }
}
