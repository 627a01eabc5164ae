package org.talend.dataquality.magicfill.model.position;

/**
 * Create a NegativePosition object. It is the inverted position of the ConstantPosition<br/>
 * A negative position is counted from the end: -1 is the end of the input.
 */
public class NegativeConstantPosition extends ConstantPosition {

    public NegativeConstantPosition(int position) {
        super(position);
    }

    @Override
    public int getPosition(String input) {
        // Counts from the end: for "abc", -1 gives 3 (past the last char) and -2 gives 2.
        return input.length() + 1 + position;
    }

    @Override
    protected float computeScore() {
        // Fixed score, ranked below the positive constant position's -1.
        return -2;
    }

}
