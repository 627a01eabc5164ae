package org.talend.dataquality.magicfill.mapping;

import java.util.List;

/**
 * Converts a country, given by code or name, into another description of it (country_code_iso2,
 * country_code_iso3, country_code_numeric, english/french/japanese short or full name), read from countries.csv.
 */
public class CountryInfoMapper {

    private static final List<String[]> COUNTRIES = MappingFile.read("countries.csv");

    private final int toColumn;

    /**
     * @param toParameter the column of countries.csv to produce
     */
    public CountryInfoMapper(String toParameter) {
        toColumn = MappingFile.column(COUNTRIES, toParameter);
    }

    /**
     * @param value a country code or name (case is ignored)
     * @param semanticType the semantic type of the value's column: where it names a column of countries.csv (such as
     * COUNTRY_CODE_ISO2), only that column is searched, else every column
     * @return the country's value in the target column, or null when the value is no known country
     */
    public String apply(String value, String semanticType) {
        if (value == null || toColumn < 0) {
            return null;
        }
        String searched = value.trim();
        int fromColumn = MappingFile.column(COUNTRIES, String.valueOf(semanticType));
        for (String[] country : COUNTRIES.subList(1, COUNTRIES.size())) {
            for (int i = 0; i < country.length; i++) {
                if ((fromColumn < 0 || fromColumn == i) && country[i].equalsIgnoreCase(searched)) {
                    return country[toColumn];
                }
            }
        }
        return null;
    }
}
