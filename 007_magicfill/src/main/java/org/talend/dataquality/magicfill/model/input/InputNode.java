package org.talend.dataquality.magicfill.model.input;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.stream.Collectors;

/**
 * A node of the input graph: one position in each input example. Edges are regex matches leading into or out of
 * the node.
 */
public class InputNode {

    private final List<Integer> positions;

    private final List<InputEdge> incomingEdges = new ArrayList<>();

    private final List<InputEdge> outgoingEdges = new ArrayList<>();

    private TreeSet<InputEdge> sortedEdges = new TreeSet<>();

    public InputNode(List<Integer> positions) {
        this.positions = positions;
    }

    public List<Integer> getPositions() {
        return positions;
    }

    public List<InputEdge> getIncomingEdges() {
        return incomingEdges;
    }

    public List<InputEdge> getOutgoingEdges() {
        return outgoingEdges;
    }

    public TreeSet<InputEdge> getSortedEdges() {
        return sortedEdges;
    }

    public void setSortedEdges(TreeSet<InputEdge> sortedEdges) {
        this.sortedEdges = sortedEdges;
    }

    /** @return the nodes the outgoing edges lead to */
    public List<InputNode> getSuccessors() {
        return outgoingEdges.stream().map(InputEdge::getEnd).distinct().collect(Collectors.toList());
    }

    /** @return the nodes the incoming edges come from */
    public List<InputNode> getAncestors() {
        return incomingEdges.stream().map(InputEdge::getStart).distinct().collect(Collectors.toList());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof InputNode && positions.equals(((InputNode) o).positions);
    }

    @Override
    public int hashCode() {
        return positions.hashCode();
    }

    @Override
    public String toString() {
        return positions.toString();
    }

    /** @return the positions with the edges into and out of the node */
    public String fullString() {
        return positions + " in: " + incomingEdges + " out: " + outgoingEdges;
    }
}
