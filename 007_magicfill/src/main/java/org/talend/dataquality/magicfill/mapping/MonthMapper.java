package org.talend.dataquality.magicfill.mapping;

import java.util.List;

/**
 * Converts a month, given by number or by name in one of the languages of months.csv, into another form. The
 * transformation is the column of months.csv: 0 number, 1 number on two digits, 2 English, 3 and 4 English
 * abbreviations, then French, German, Italian, Spanish and Portuguese, each name followed by its abbreviation.
 */
public class MonthMapper {

    private static final List<String[]> MONTHS = MappingFile.read("months.csv");

    private MonthMapper() {
    }

    /**
     * @return the month in the form of the transformation, or null when the value is no month
     */
    public static String apply(String value, int transformation) {
        if (value == null) {
            return null;
        }
        String searched = value.trim();
        for (String[] month : MONTHS.subList(1, MONTHS.size())) {
            for (String name : month) {
                if (name.equalsIgnoreCase(searched)) {
                    return month[transformation];
                }
            }
        }
        return null;
    }
}
