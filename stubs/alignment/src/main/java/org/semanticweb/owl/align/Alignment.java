// Stand-in for the alignment API's Alignment: a set of cells between two ontologies.
package org.semanticweb.owl.align;

import java.util.Iterator;

public interface Alignment extends Iterable<Cell> {

    /** Drops the cells whose strength is below the threshold. */
    void cut(double threshold) throws AlignmentException;

    void render(AlignmentVisitor renderer) throws AlignmentException;

    @Override
    Iterator<Cell> iterator();
}
