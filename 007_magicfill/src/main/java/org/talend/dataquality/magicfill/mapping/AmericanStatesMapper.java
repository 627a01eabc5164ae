package org.talend.dataquality.magicfill.mapping;

import java.util.List;

/**
 * Converts an American state, given by code or full name, into its code or full name, read from us_states.csv.
 */
public class AmericanStatesMapper {

    private static final List<String[]> STATES = MappingFile.read("us_states.csv");

    private final int toColumn;

    /**
     * @param typeColumn "code" or "full_name"
     */
    public AmericanStatesMapper(String typeColumn) {
        toColumn = MappingFile.column(STATES, typeColumn);
    }

    /**
     * @return the state's code or full name, or null when the value is no American state
     */
    public String apply(String value) {
        if (value == null || toColumn < 0) {
            return null;
        }
        String searched = value.trim();
        for (String[] state : STATES.subList(1, STATES.size())) {
            if (state[0].equalsIgnoreCase(searched) || state[1].equalsIgnoreCase(searched)) {
                return state[toColumn];
            }
        }
        return null;
    }
}
