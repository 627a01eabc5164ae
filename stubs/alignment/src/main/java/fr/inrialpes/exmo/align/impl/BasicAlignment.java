// Stand-in for the alignment API's BasicAlignment: a list of cells that can be cut, cloned and rendered.
package fr.inrialpes.exmo.align.impl;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.semanticweb.owl.align.Alignment;
import org.semanticweb.owl.align.AlignmentException;
import org.semanticweb.owl.align.AlignmentVisitor;
import org.semanticweb.owl.align.Cell;

public class BasicAlignment implements Alignment {

    protected List<Cell> cells = new ArrayList<>();

    /**
     * Cells here hold only two entities and a strength, whereas cells of the Alignment API also
     * carry a relation.
     */
    public void addAlignCell(Object object1, Object object2, double strength) {
        cells.add(new BasicCell(object1, object2, strength));
    }

    @Override
    public void cut(double threshold) {
        cells.removeIf(cell -> cell.getStrength() < threshold);
    }

    @Override
    public void render(AlignmentVisitor renderer) throws AlignmentException {
        renderer.visit(this);
    }

    @Override
    public Iterator<Cell> iterator() {
        return cells.iterator();
    }

    @Override
    public BasicAlignment clone() {
        BasicAlignment copy = new BasicAlignment();
        copy.cells.addAll(cells);
        return copy;
    }

    static class BasicCell implements Cell {

        private final Object object1;

        private final Object object2;

        private final double strength;

        BasicCell(Object object1, Object object2, double strength) {
            this.object1 = object1;
            this.object2 = object2;
            this.strength = strength;
        }

        @Override
        public Object getObject1() {
            return object1;
        }

        @Override
        public Object getObject2() {
            return object2;
        }

        @Override
        public double getStrength() {
            return strength;
        }
    }
}
