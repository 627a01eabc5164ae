// Stand-in for the alignment API's Jena ontology factory: reads RDF/XML files without following owl:imports.
package fr.inrialpes.exmo.ontowrap.jena25;

import java.net.URI;

import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.OntModelSpec;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.riot.RDFDataMgr;

import fr.inrialpes.exmo.ontowrap.OntologyFactory;
import fr.inrialpes.exmo.ontowrap.OntowrapException;

public class JENAOntologyFactory extends OntologyFactory {

    /**
     * The onlyLocalEntities flag is ignored here, whereas the Alignment API uses it to limit the
     * wrapper to the ontology's own entities.
     */
    public JENAOntology newOntology(OntModel model, boolean onlyLocalEntities) {
        return new JENAOntology(model, null);
    }

    @Override
    public JENAOntology loadOntology(URI uri) throws OntowrapException {
        try {
            OntModel model = ModelFactory.createOntologyModel(OntModelSpec.OWL_MEM);
            model.add(RDFDataMgr.loadModel(uri.toString(), org.apache.jena.riot.Lang.RDFXML));
            return new JENAOntology(model, uri);
        } catch (RuntimeException e) {
            throw new OntowrapException("Cannot load ontology " + uri, e);
        }
    }
}
