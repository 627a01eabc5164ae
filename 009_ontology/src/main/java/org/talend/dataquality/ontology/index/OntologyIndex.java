/*
 * Declares two ontology lookups: several hits for a concept plus attributes, limited by size, and
 * one hit for a concept alone.
 */
package org.talend.dataquality.ontology.index;

import java.util.List;

import org.talend.dataquality.ontology.mapping.OntologyHit;

/**
 * Interface of ontology index
 *
 */
public interface OntologyIndex {

    public List<OntologyHit> runOntologyQuery(String concept, List<String> attributes, int responseSize);

    public OntologyHit runOntologyQuery(String concept);

}
