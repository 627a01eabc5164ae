// Stand-in for the Talend DQ semantic library's registry (org.talend.dataquality.semantic.api.CategoryRegistryManager).
package org.talend.dataquality.semantic.api;

import org.talend.dataquality.semantic.snapshot.SharedDictionary;

/**
 * Gives the shared dictionary: the categories.json of the index folder.
 */
public class CategoryRegistryManager {

    private final SemanticProperties properties;

    public CategoryRegistryManager(SemanticProperties properties) {
        this.properties = properties;
    }

    public SharedDictionary getSharedDictionary() {
        return new SharedDictionary(SemanticProperties.readCategories(properties.getIndexFolder()));
    }
}
