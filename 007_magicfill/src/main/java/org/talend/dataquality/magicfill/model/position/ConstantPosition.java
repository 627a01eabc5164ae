package org.talend.dataquality.magicfill.model.position;

/**
 * A position given by a fixed index, the same for every input.
 */
public abstract class ConstantPosition extends AbstractPosition {

    protected int position;

    protected ConstantPosition(int position) {
        this.position = position;
    }

    @Override
    public String fullString() {
        return toString();
    }

    @Override
    public String toString() {
        return String.valueOf(position);
    }

    @Override
    public int compareTo(AbstractPosition o) {
        return this.getScore().compareTo(o.getScore());
    }
}
