// Stand-in for the alignment API's Jena ontology wrapper.
package fr.inrialpes.exmo.ontowrap.jena25;

import java.net.URI;

import org.apache.jena.ontology.OntModel;

import fr.inrialpes.exmo.ontowrap.LoadedOntology;

public class JENAOntology implements LoadedOntology<OntModel> {

    private final OntModel ontology;

    private final URI uri;

    JENAOntology(OntModel ontology, URI uri) {
        this.ontology = ontology;
        this.uri = uri;
    }

    @Override
    public OntModel getOntology() {
        return ontology;
    }

    @Override
    public URI getURI() {
        return uri;
    }
}
