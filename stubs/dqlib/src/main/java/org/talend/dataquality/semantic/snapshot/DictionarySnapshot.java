// Stand-in for the Talend DQ semantic library's dictionary snapshot (org.talend.dataquality.semantic.snapshot).
package org.talend.dataquality.semantic.snapshot;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.dataquality.semantic.model.DQCategory;

/**
 * The semantic categories known at one version of a tenant's dictionary, by technical name.
 */
public class DictionarySnapshot {

    private final Map<String, DQCategory> metadata;

    public DictionarySnapshot(Map<String, DQCategory> metadata) {
        this.metadata = new LinkedHashMap<>(metadata);
    }

    public Map<String, DQCategory> getMetadata() {
        return Collections.unmodifiableMap(metadata);
    }

    /**
     * @return the category of that technical name, null if there is none
     */
    public DQCategory getCategoryMetadataByName(String name) {
        return metadata.get(name);
    }
}
