/*
 * Looks a zip code up in us_zip_codes.csv, which is read once when the class loads. The header row
 * is skipped, and the first row whose first column equals the trimmed code gives the city from
 * column 1 and the state code from column 2. A null or unknown code gives an empty Optional.
 */
package org.talend.dataquality.magicfill.mapping;

import java.util.List;
import java.util.Optional;

/**
 * Finds the city and state of a US zip code, read from us_zip_codes.csv.
 */
public class USPostalCodeMapper {

    private static final List<String[]> ZIP_CODES = MappingFile.read("us_zip_codes.csv");

    /**
     * Maps a state code to its full name. It returns null for a code that is no state, so
     * stateName can be null while stateCode is set.
     */
    private static final AmericanStatesMapper STATE_NAMES = new AmericanStatesMapper("full_name");

    private USPostalCodeMapper() {
    }

    public static Optional<USPostalCodeInfo> getInfo(String zipCode) {
        if (zipCode == null) {
            return Optional.empty();
        }
        String searched = zipCode.trim();
        return ZIP_CODES.stream().skip(1).filter(row -> row[0].equals(searched)).findFirst()
                .map(row -> new USPostalCodeInfo(row[1], row[2], STATE_NAMES.apply(row[2])));
    }

    /**
     * City and state of a zip code.
     */
    public static class USPostalCodeInfo {

        private final String city;

        private final String stateCode;

        private final String stateName;

        USPostalCodeInfo(String city, String stateCode, String stateName) {
            this.city = city;
            this.stateCode = stateCode;
            this.stateName = stateName;
        }

        public String getCity() {
            return city;
        }

        public String getStateCode() {
            return stateCode;
        }

        public String getStateName() {
            return stateName;
        }
    }
}
