package org.talend.dataquality.magicfill.model.function;

import java.util.Comparator;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.talend.dataquality.magicfill.model.position.AbstractPosition;

/**
 * Takes from the input the text between two positions. Several couples of positions may locate the same text; the
 * best is the one with the highest score, and substrings compare by their best couple.
 */
public class SubString implements Comparable<SubString> {

    private static final Comparator<Pair<AbstractPosition, AbstractPosition>> BY_SCORE = Comparator
            .comparingDouble(SubString::score);

    private final List<Pair<AbstractPosition, AbstractPosition>> p1p2Couples;

    public SubString(List<Pair<AbstractPosition, AbstractPosition>> p1p2Couples) {
        this.p1p2Couples = p1p2Couples;
    }

    public Pair<AbstractPosition, AbstractPosition> getBestP1P2Couple() {
        return p1p2Couples.stream().max(BY_SCORE).orElse(null);
    }

    @Override
    public int compareTo(SubString other) {
        return BY_SCORE.compare(getBestP1P2Couple(), other.getBestP1P2Couple());
    }

    private static double score(Pair<AbstractPosition, AbstractPosition> couple) {
        return couple.getLeft().getScore() + couple.getRight().getScore();
    }
}
