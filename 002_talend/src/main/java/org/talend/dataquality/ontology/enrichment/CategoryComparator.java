package org.talend.dataquality.ontology.enrichment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Orders the entries of a value-to-frequency map by frequency.
 */
public class CategoryComparator {

    /**
     * @return the entries, least frequent first (so the most frequent one comes last)
     */
    public Set<Map.Entry<Object, Long>> compareMapByValues(Map<Object, Long> valueToFreq) {
        List<Map.Entry<Object, Long>> entries = new ArrayList<>(valueToFreq.entrySet());
        entries.sort(Map.Entry.comparingByValue());
        return new LinkedHashSet<>(entries);
    }
}
