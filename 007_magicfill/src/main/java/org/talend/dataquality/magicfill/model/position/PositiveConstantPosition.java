package org.talend.dataquality.magicfill.model.position;

/**
 * Create a PositivePosition object. It is the same as the ConstantPosition and it doesn't need any further computation.
 */
public class PositiveConstantPosition extends ConstantPosition {

    public PositiveConstantPosition(int position) {
        super(position);
    }

    @Override
    public int getPosition(String input) {
        // Converts the stored 1-based position to a 0-based index, e.g. 1 gives 0. The input is
        // not used.
        return position - 1;
    }

    @Override
    protected float computeScore() {
        // Fixed score, ranked above the negative constant position's -2.
        return -1;
    }
}
