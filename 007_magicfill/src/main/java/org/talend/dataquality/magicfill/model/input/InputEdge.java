package org.talend.dataquality.magicfill.model.input;

import java.util.Comparator;

/**
 * An edge of the input graph: in each input example, the order-th match of a regex (counted from the end when
 * negative) spans from the start node's position to the end node's. Edges sort by the fewest matches to count,
 * then by pattern.
 */
public class InputEdge implements Comparable<InputEdge> {

    private static final Comparator<InputEdge> ORDERING = Comparator.comparingInt((InputEdge e) -> Math.abs(e.order))
            .thenComparing(e -> e.matchedPattern).thenComparingInt(e -> e.order);

    private final InputNode start;

    private final InputNode end;

    private final String matchedPattern;

    private final int order;

    /**
     * Joins the edge to its nodes.
     */
    public InputEdge(InputNode start, InputNode end, String matchedPattern, int order) {
        this.start = start;
        this.end = end;
        this.matchedPattern = matchedPattern;
        this.order = order;
        start.getOutgoingEdges().add(this);
        end.getIncomingEdges().add(this);
    }

    public InputNode getStart() {
        return start;
    }

    public InputNode getEnd() {
        return end;
    }

    public String getMatchedPattern() {
        return matchedPattern;
    }

    public int getOrder() {
        return order;
    }

    @Override
    public int compareTo(InputEdge other) {
        return ORDERING.compare(this, other);
    }

    @Override
    public String toString() {
        return matchedPattern + "#" + order;
    }
}
