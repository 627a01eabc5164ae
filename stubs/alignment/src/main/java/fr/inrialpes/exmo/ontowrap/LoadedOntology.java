// Stand-in for the alignment API's LoadedOntology: an ontology read into memory.
package fr.inrialpes.exmo.ontowrap;

import java.net.URI;

public interface LoadedOntology<O> {

    O getOntology();

    URI getURI();
}
