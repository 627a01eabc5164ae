// Stand-in for the Talend DQ semantic library's shared dictionary (org.talend.dataquality.semantic.snapshot).
package org.talend.dataquality.semantic.snapshot;

import java.util.Map;

import org.talend.dataquality.semantic.model.DQCategory;

/**
 * The categories every tenant's snapshot starts from.
 */
public class SharedDictionary {

    private final Map<String, DQCategory> categories;

    public SharedDictionary(Map<String, DQCategory> categories) {
        this.categories = categories;
    }

    public Map<String, DQCategory> getCategories() {
        return categories;
    }
}
