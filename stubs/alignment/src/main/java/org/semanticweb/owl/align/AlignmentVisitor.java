// Stand-in for the alignment API's AlignmentVisitor: renders an alignment.
package org.semanticweb.owl.align;

public interface AlignmentVisitor {

    void visit(Alignment alignment) throws AlignmentException;
}
