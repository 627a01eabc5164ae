package org.talend.dataquality.magicfill.model.position;

import java.io.Serializable;

public abstract class AbstractPosition implements Serializable, Comparable<AbstractPosition> {

    private Float score;

    /**
     * Computes the score on the first call and caches it. computeScore returns a primitive, so the
     * field stays non-null afterwards and the score is computed only once per instance.
     */
    public Float getScore() {
        if (score == null) {
            score = computeScore();
        }

        return score;
    }

    public abstract int getPosition(String input);

    public abstract String fullString();

    /**
     * Generate the Score for this given position Score = Vout + Vin
     * <p>
     * Vout is the number of out-incoming nodes to take in account to reach another node
     * <p>
     * (1,2,3)-----e2---->(1,4,6)-----e1---->(?,?,?) Here we have 2 for (1,2,3)
     * <p>
     * Vin is the number of nodes to take in account leading to the current node
     * <p>
     * (1,2,3)---->(2,4,6)< --e2 -------(4,4,6)< --e1-----(?,?,?) HEre we have 3 for (1,2,3)
     */
    protected abstract float computeScore();

}
