// Stand-in for the Talend DQ semantic library's category metadata (org.talend.dataquality.semantic.model.DQCategory).
package org.talend.dataquality.semantic.model;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * A semantic category: its technical name, its label, and what recognises its values (a list of
 * values, compared without case, or a regular expression).
 */
public class DQCategory {

    private String name;

    private String label;

    private List<String> values = new ArrayList<>();

    private String pattern;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<String> getValues() {
        return values;
    }

    public void setValues(List<String> values) {
        this.values = values;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    /**
     * @return true when the value is one of the category's values or matches its pattern
     */
    public boolean isValid(String value) {
        if (value == null) {
            return false;
        }
        if (pattern != null && Pattern.matches(pattern, value)) {
            return true;
        }
        return values.stream().anyMatch(v -> v.equalsIgnoreCase(value.trim()));
    }
}
