// Stand-in for the alignment API's AlignmentProcess: an alignment computed between two ontologies.
package org.semanticweb.owl.align;

import java.util.Properties;

public interface AlignmentProcess extends Alignment {

    void init(Object onto1, Object onto2) throws AlignmentException;

    void align(Alignment initial, Properties params) throws AlignmentException;
}
