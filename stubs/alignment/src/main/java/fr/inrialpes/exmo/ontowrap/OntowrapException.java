// Stand-in for the alignment API's OntowrapException: an ontology could not be loaded.
package fr.inrialpes.exmo.ontowrap;

public class OntowrapException extends Exception {

    private static final long serialVersionUID = 1L;

    public OntowrapException(String message, Throwable cause) {
        super(message, cause);
    }
}
