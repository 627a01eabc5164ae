// Stand-in for the alignment API's AlignmentException (the API is not served).
package org.semanticweb.owl.align;

public class AlignmentException extends Exception {

    private static final long serialVersionUID = 1L;

    public AlignmentException(String message) {
        super(message);
    }
}
