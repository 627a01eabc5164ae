/*
 * Wraps an Elasticsearch search hit as an ontology match, copying its id and score and reading the
 * concept, attribute and ontology fields from its source map.
 */
package org.talend.dataquality.ontology.mapping;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.elasticsearch.search.SearchHit;

public class OntologyHit {

    // ES Index fields
    public static final String CONCEPT_KEY = "concept";
    public static final String SYN_CONCEPT_KEY = "synConcept";
    public static final String ATTRIBUTE_KEY = "attribute";
    public static final String ONTOLOGY_TEXT_KEY = "ontology";

    // fields
    public SearchHit _searchHit;
    public String _id;
    public float _score;
    public String concept;
    public List<String> attributeList;
    public String ontologyText;

    public OntologyHit(SearchHit searchHit) {
        _searchHit = searchHit;
        _id = searchHit.getId();
        _score = searchHit.getScore();
        // get source object
        Map<String, Object> fieldMap = searchHit.getSourceAsMap();
        // get CONCEPT_KEY
        concept = fieldMap.get("concept").toString();
        // get ATTRIBUTE_KEY
        Object object = fieldMap.get("attribute");
        // The attribute field may hold one string or a list, so a single value is wrapped in a
        // one-element list.
        if (object instanceof String) {
            attributeList = new ArrayList<>();
            attributeList.add(String.valueOf(object));
        } else {
            // Otherwise the stored list is used as is; a missing field leaves attributeList null.
            attributeList = (List<String>) object;
        }
        // get ONTOLOGY_TEXT_KEY
        ontologyText = fieldMap.get("ontology").toString();
    }

    public OntologyHit() {
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // English locale keeps a dot as decimal separator, so a score of 1.23456 prints as 1.235.
        sb.append(String.format(Locale.ENGLISH, "%.3f", _score));
        sb.append("\t ==>   ");
        sb.append(concept);
        sb.append("   ");
        sb.append(attributeList);
        return sb.toString();
    }

}
