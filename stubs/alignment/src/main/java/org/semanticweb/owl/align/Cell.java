// Stand-in for the alignment API's Cell: two aligned entities and the confidence of their correspondence.
package org.semanticweb.owl.align;

public interface Cell {

    Object getObject1();

    Object getObject2();

    double getStrength();
}
