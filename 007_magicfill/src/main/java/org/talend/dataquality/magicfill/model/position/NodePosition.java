package org.talend.dataquality.magicfill.model.position;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.talend.dataquality.magicfill.exceptions.PositionNotFoundException;
import org.talend.dataquality.magicfill.model.input.InputEdge;
import org.talend.dataquality.magicfill.model.input.InputNode;

/**
 * Create a Node Position object given a node.
 */
public class NodePosition extends AbstractPosition {

    private InputNode node;

    public NodePosition(InputNode node) {
        this.node = node;
    }

    public InputNode getNode() {
        return node;
    }

    public List<Integer> getInputNodePos() {
        return node.getPositions();
    }

    @Override
    public int getPosition(String input) {

        // Uses only the first sorted edge; fillSortedEdges must have run first, and an empty edge
        // set makes first() throw NoSuchElementException.
        InputEdge edge = node.getSortedEdges().first();

        int pos;
        // An incoming edge yields the end of its match, an outgoing edge the start of its match.
        if (node.getIncomingEdges().contains(edge)) {
            pos = getIncomingEdgePosition(edge, input);
        } else {
            pos = getOutgoingEdgePosition(edge, input);
        }

        // No usable match gives -1, which becomes a PositionNotFoundException.
        if(pos >= 0) {
            return pos;
        } else {
            throw new PositionNotFoundException(String.format("This position can't be retrieved from the following input node : %s", this));
        }

    }

    /**
     * Returns the start of the order-th match counted from 1, e.g. order 2 with matches at 1 and 5
     * gives 5; fewer matches than order gives -1.
     */
    private int getOutgoingEdgePosition(InputEdge inputEdge, String input){
        final int order = inputEdge.getOrder();
        Matcher matcher;
        matcher = Pattern.compile(inputEdge.getMatchedPattern()).matcher(input);
        int count = 0;
        int pos = -1;
        // order > 0 so we iterate over the matcher and stop at the ordered index
        if (order > 0) {
            int tmpPos = -1;
            while (matcher.find() && count < order) {
                count++;
                tmpPos = matcher.start();
            }
            if (count == order) {
                pos = tmpPos;
            }

        } else {
            // order < 0, we need to collect all matches and take the backwards one
            List<Integer> positions = new ArrayList<>();
            while (matcher.find()) {
                positions.add(matcher.start());
            }
            // Negative order counts back from the last match: with 3 matches, -1 picks index 2 and
            // -2 picks index 1. Too few matches gives -1.
            int matchIdx = positions.size() + order;
            if (matchIdx >= 0) {
                pos = positions.get(matchIdx);
            }
        }
        return pos;
    }

    @Override
    public String toString() {
        return node.toString();
    }

    public String fullString() {
        return node.fullString();
    }

    @Override
    public int compareTo(AbstractPosition o) {
        // Orders positions by ascending score.
        return this.getScore().compareTo(o.getScore());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        NodePosition p = (NodePosition) o;
        // Equality and hash depend only on the wrapped node.
        return node.equals(p.node);
    }

    @Override
    public int hashCode() {
        return Objects.hash(node);
    }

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
    @Override
    protected float computeScore() {

        List<Integer> nodePositions = node.getPositions();

        // compute Vout: number of reachable successors plus the farthest successor distance
        List<InputNode> nodeSuccessors = node.getSuccessors();
        float maxOut = farthestNeighbour(nodeSuccessors, nodePositions);
        float vout = nbSuccessors(nodeSuccessors, new HashSet<>()) + maxOut;

        // compute Vin: number of reachable ancestors plus the farthest ancestor distance
        List<InputNode> nodeAncestors = node.getAncestors();
        float maxIn = farthestNeighbour(nodeAncestors, nodePositions);
        float vin = nbAncestors(nodeAncestors, new HashSet<>()) + maxIn;

        return vout + vin;
    }

    /**
     * For each neighbour, averages the absolute position differences, then keeps the largest. Node
     * (1,2,3) and neighbour (1,4,6) give (0+2+3)/3 ≈ 1.67. An empty list gives 0.
     */
    private float farthestNeighbour(List<InputNode> nodeSuccessors, List<Integer> nodePositions) {
        float maxDist = 0f;
        for (InputNode successor : nodeSuccessors) {
            List<Integer> neighborPositions = successor.getPositions();
            float currentDist = 0f;
            int neighbotPositionsSize = neighborPositions.size();
            // Loops over the neighbour's positions and indexes the node's list with the same
            // index, so the node needs at least as many positions.
            for (int pos = 0; pos < neighbotPositionsSize; pos++) {
                currentDist += Math.abs(neighborPositions.get(pos) - nodePositions.get(pos));
            }
            // A neighbour with no positions gives 0/0 = NaN; NaN > maxDist is false, so it is
            // skipped.
            currentDist /= neighbotPositionsSize;

            if (currentDist > maxDist) {
                maxDist = currentDist;
            }
        }

        return maxDist;
    }

    /**
     * Counts all nodes reachable through successors. The visited set stops cycles, and the start
     * node is counted if a cycle leads back to it. Recursion depth grows with chain length.
     */
    private int nbSuccessors(List<InputNode> successors, Set<InputNode> uniqSuccessors) {

        for (InputNode inputNode : successors) {
            // add returns false if inputNode was already there
            boolean isNewNode = uniqSuccessors.add(inputNode);
            if (isNewNode) {
                nbSuccessors(inputNode.getSuccessors(), uniqSuccessors);
            }
        }

        return uniqSuccessors.size();
    }

    /**
     * Same transitive count as nbSuccessors, following ancestors instead.
     */
    private int nbAncestors(List<InputNode> ancestors, Set<InputNode> uniqAncestors) {

        for (InputNode inputNode : ancestors) {
            // add returns false if inputNode was already there
            boolean isNewNode = uniqAncestors.add(inputNode);
            if (isNewNode) {
                nbAncestors(inputNode.getAncestors(), uniqAncestors);
            }
        }

        return uniqAncestors.size();
    }

    private int getIncomingEdgePosition(InputEdge inputEdge, String input) {
        final int order = inputEdge.getOrder();
        Matcher matcher;
        matcher = Pattern.compile(inputEdge.getMatchedPattern()).matcher(input);
        int count = 0;
        int pos = -1;
        // order > 0 so we iterate over the matcher and stop at the ordered index
        if (order > 0) {
            // The initial value is never returned, because it is used only when exactly order
            // matches were seen.
            int tmpPos = 0;
            while (matcher.find() && count < order) {
                count++;
                tmpPos = matcher.end();
            }
            if (count == order) {
                pos = tmpPos;
            }

        } else {
            // order < 0, we need to collect all matches and take the backwards one
            List<Integer> positions = new ArrayList<>();
            while (matcher.find()) {
                positions.add(matcher.end());
            }
            int matchIdx = positions.size() + order;
            if (matchIdx >= 0) {
                pos = positions.get(matchIdx);
            }
        }
        // When nothing matched and the edge pattern is exactly \^, the position falls back to 0.
        if (pos == -1 && "\\^".equals(inputEdge.getMatchedPattern())) {
            pos = 0;
        }
        return pos;
    }

    /**
     * Merges incoming and outgoing edges into one set in InputEdge's natural order. An edge
     * present in both sets appears once, and getPosition treats it as incoming. Must run before
     * getPosition.
     */
    public void fillSortedEdges() {
        Set<InputEdge> incomingEdges = new HashSet<>(node.getIncomingEdges());
        Set<InputEdge> outgoingEdges = new HashSet<>(node.getOutgoingEdges());
        TreeSet<InputEdge> allEdges = Stream
                .concat(incomingEdges.stream(), outgoingEdges.stream())
                .collect(Collectors.toCollection(TreeSet::new));
        node.setSortedEdges(allEdges);
    }

}
