package org.talend.dataquality.magicfill.model.preprocessing.text;

import org.talend.dataquality.common.character.AbbreviationMode;
import org.talend.dataquality.common.character.Acronym;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

/**
 * Turns a value into its acronym, keeping the letters the {@link AbbreviationMode} chooses, joined by the
 * {@link Acronym.AcronymSeparator}.
 */
public class ToAcronym implements PreProcessFunction {

    private final Acronym acronym;

    public ToAcronym(AbbreviationMode mode, Acronym.AcronymSeparator separator) {
        acronym = new Acronym(mode, separator);
    }

    @Override
    public String apply(String value, ColumnMetadata columnMetadata) {
        return acronym.transform(value);
    }
}
