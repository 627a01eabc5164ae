/*
 * Gives the ontology queries a Lucene-backed home whose index location and dictionary search mode
 * are handled entirely by the LuceneIndex base class.
 */
package org.talend.dataquality.ontology.index;

import java.net.URI;
import java.util.List;

import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.semantic.index.DictionarySearchMode;
import org.talend.dataquality.semantic.index.LuceneIndex;

/**
 * Lucene implementation of ontology index
 *
 */
public class LuceneOntologyIndex extends LuceneIndex implements OntologyIndex {

    /**
     * Both arguments go straight to LuceneIndex, and this class keeps no state of its own.
     */
    public LuceneOntologyIndex(URI indexPath, DictionarySearchMode searchMode) {
        super(indexPath, searchMode);
    }

    @Override
    public List<OntologyHit> runOntologyQuery(String concept, List<String> attributes, int responseSize) {
        // TODO Lucene Ontology Index
        return null;
    }

    @Override
    public OntologyHit runOntologyQuery(String concept) {
        // TODO Lucene Ontology Index
        return null;
    }

}
