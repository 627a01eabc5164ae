// Stand-in for the Talend DQ semantic library's snapshot opener (org.talend.dataquality.semantic.api).
package org.talend.dataquality.semantic.api;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.dataquality.semantic.model.DQCategory;
import org.talend.dataquality.semantic.snapshot.DeletableDictionarySnapshot;
import org.talend.dataquality.semantic.snapshot.SharedDictionary;

/**
 * Opens the snapshot of a dictionary folder (relative to the index folder): the shared categories,
 * overridden and completed by the folder's own.
 */
public class DeletableDictionarySnapshotOpener {

    private final SemanticProperties properties;

    private final SharedDictionary sharedDictionary;

    public DeletableDictionarySnapshotOpener(SemanticProperties properties, SharedDictionary sharedDictionary) {
        this.properties = properties;
        this.sharedDictionary = sharedDictionary;
    }

    public DeletableDictionarySnapshot openDeletableDictionarySnapshot(String dictFolder) {
        Path folder = properties.getIndexFolder().resolve(dictFolder);
        Map<String, DQCategory> categories = new LinkedHashMap<>(sharedDictionary.getCategories());
        categories.putAll(SemanticProperties.readCategories(folder));
        return new DeletableDictionarySnapshot(categories, folder);
    }
}
