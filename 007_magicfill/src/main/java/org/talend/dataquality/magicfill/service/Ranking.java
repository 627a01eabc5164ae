/*
 * Picks, from a graph of function edges between position lists, the chain of edges with the
 * highest total score from the first node to the last node. Scoring comes first: each edge gets
 * the mean squared shift between its starting and ending positions times a multiplier for its
 * function class, and only the top-scoring edges per node pair are kept. Nodes are then ordered by
 * a depth-first topological sort, longest distances are relaxed in that order from the first node,
 * and predecessors are walked back from the last node. The score, edge and distance maps are
 * instance fields that findBestPath fills.
 */
package org.talend.dataquality.magicfill.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.magicfill.core.AlgorithmParameters;
import org.talend.dataquality.magicfill.model.function.EdgeType;
import org.talend.dataquality.magicfill.model.function.FunctionEdge;
import org.talend.dataquality.magicfill.model.function.SubString;
import org.talend.dataquality.magicfill.model.position.AbstractPosition;
import org.talend.dataquality.magicfill.model.position.NodePosition;

public class Ranking {

    private static final Logger LOGGER = LoggerFactory.getLogger(Ranking.class);

    /**
     * Each edge links its starting position list to its ending position list, and these lists
     * serve as the graph's node keys.
     */
    private List<FunctionEdge> functionGraph;

    /**
     * Longest known distance from the first node to each node; null marks a node not reached yet.
     */
    private Map<List<Integer>, Float> distances = new HashMap<>();

    /**
     * Highest score seen for each (starting, ending) node pair, filled before any distance is
     * computed.
     */
    private Map<Pair<List<Integer>, List<Integer>>, Float> scoreByPositions = new HashMap<>();

    /**
     * Edges sharing the highest score for a node pair; each list is created with one edge, so none
     * is empty.
     */
    private Map<Pair<List<Integer>, List<Integer>>, List<FunctionEdge>> edgesByPositions = new HashMap<>();

    public Ranking(List<FunctionEdge> functionGraph) {
        this.functionGraph = functionGraph;
    }

    /**
     * The order matters: scores and tied edges must be mapped before the longest-path search reads
     * them.
     */
    public List<FunctionEdge> findBestPath() {
        mapPositionsToEdgesAndScores();
        Set<List<Integer>> nodes = findNodes();
        return longestPath(nodes);
    }

    private List<FunctionEdge> longestPath(Set<List<Integer>> nodes) {
        Deque<List<Integer>> stack = new LinkedList<>();
        List<List<Integer>> visited = new ArrayList<>();
        Map<List<Integer>, List<Integer>> predecessors = new HashMap<>();

        Map<List<Integer>, Set<List<Integer>>> adjacents = computeAdjacents();
        List<Integer> firstNode = findFirstNode();

        // After the sort, popping the stack yields a topological order, provided the edges form no
        // cycle.
        invokeTopologicalSort(nodes, stack, visited, adjacents);

        // initialize distances to all vertices as unknown and distance to source as 0
        // so we mark unreachable vertices as null distance
        for (List<Integer> node : nodes) {
            distances.put(node, null);
        }
        distances.put(firstNode, 0f);

        // Relaxing in topological order makes each node's distance final before its successors are
        // read, so one pass over the stack suffices.
        updateMaxDistanceForAllAdjVertices(stack, predecessors, adjacents);
        return buildBestPath(sortPath(firstNode, predecessors));
    }

    /**
     * Rebuilds the node sequence by following predecessors back from the last node until the
     * source is met; e.g. with A→B and B→C the walk collects B then A, reversal gives [A, B], and
     * appending the last node gives [A, B, C].
     */
    private LinkedList<List<Integer>> sortPath(List<Integer> source, Map<List<Integer>, List<Integer>> predecessors) {

        LOGGER.debug("Distances from source " + source + " are as follows: ");

        LinkedList<List<Integer>> bestPath = new LinkedList<>();
        List<Integer> lastNode = findLastNode();
        List<Integer> from = predecessors.get(lastNode);
        bestPath.add(from);
        LOGGER.debug("Path from " + source + " to " + lastNode + ": ");

        if (from == source) {
            LOGGER.debug(from + " ");
        }
        // The walk stops at the source, or at a node with no recorded predecessor, such as when
        // the last node was never reached.
        while (from != null && source != null && !from.equals(source)) {
            LOGGER.debug(from + " ");
            from = predecessors.get(from);
            bestPath.add(from);
        }
        Collections.reverse(bestPath);
        bestPath.add(lastNode);
        return bestPath;
    }


    /**
     * Nodes still at null distance are unreachable from the first node and are skipped, as are
     * nodes with no outgoing edges.
     */
    private void updateMaxDistanceForAllAdjVertices(Deque<List<Integer>> stack,
            Map<List<Integer>, List<Integer>> predecessors,
            Map<List<Integer>, Set<List<Integer>>> adjacents) {

        while (!stack.isEmpty()) {
            List<Integer> from = stack.pop();
            Set<List<Integer>> adjacentFromNode = adjacents.get(from);
            if (distances.get(from) == null || adjacentFromNode == null) {
                continue;
            }

            for (List<Integer> adjacent : adjacentFromNode) {
                updateDistance(predecessors, from, adjacent);
            }
        }
    }

    /**
     * Extends the adjacent node's distance when going through from gives a larger total; on a tie
     * the earlier predecessor stays because the comparison is strict.
     */
    private void updateDistance(Map<List<Integer>, List<Integer>> predecessors,
                                List<Integer> from,
                                List<Integer> adjacent) {
        // Every adjacent pair comes from an edge, so a score exists for it; the 0 default is only
        // a fallback.
        float score = scoreByPositions.getOrDefault(Pair.of(from, adjacent),0f);
        float sum = distances.get(from) + score;

        if (distances.get(adjacent) == null
                || distances.get(adjacent) < sum) {
            // We save the node that comes before the the node
            predecessors.put(adjacent, from);
            distances.put(adjacent, sum);
        }
    }

    /**
     * Launches a search from each unvisited node, so nodes not reachable from the first node are
     * ordered too; visited is a list, so each membership check scans it.
     */
    private void invokeTopologicalSort(Set<List<Integer>> nodes, Deque<List<Integer>> stack, List<List<Integer>> visited,
            Map<List<Integer>, Set<List<Integer>>> adjacents) {
        for (List<Integer> node : nodes) {
            if (!visited.contains(node)) {
                dfs(node, stack, visited, adjacents);
            }
        }
    }

    private void dfs(List<Integer> source, Deque<List<Integer>> stack,
                List<List<Integer>> visited, Map<List<Integer>, Set<List<Integer>>> adjacents) {
        visited.add(source);
        Set<List<Integer>> adjacentsForNode = adjacents.get(source);
        if (adjacentsForNode != null) {
            for (List<Integer> adjacent : adjacentsForNode) {
                if (!visited.contains(adjacent)) {
                    dfs(adjacent, stack, visited, adjacents);
                }
            }
        }
        // A node is pushed only after all its successors, giving reverse post-order on the stack.
        stack.push(source);
    }

    /**
     * Compute a map with : (list of starting node positions ; set of ending nodes positions)
     */
    private Map<List<Integer>, Set<List<Integer>>> computeAdjacents() {
        Map<List<Integer>, Set<List<Integer>>> adjacents = new HashMap<>();
        for (FunctionEdge functionEdge : functionGraph) {
            // find the starting node
            List<Integer> startingNode = functionEdge.getStartingPositions();
            List<Integer> endingNode = functionEdge.getEndingPositions();
            // An existing successor set is updated in place; the new set is stored only when the
            // starting node has none yet.
            Set<List<Integer>> successors = adjacents.getOrDefault(startingNode, new HashSet<>());
            successors.add(endingNode);
            adjacents.putIfAbsent(startingNode, successors);
        }
        return adjacents;
    }

    /**
     * Turns consecutive node pairs of the path into edges, one per pair; pairs with no mapped edge
     * are skipped.
     */
    private List<FunctionEdge> buildBestPath(LinkedList<List<Integer>> topologicalSort) {
        List<FunctionEdge> bestPath = new ArrayList<>();
        for (int i =0; i < topologicalSort.size()-1; i++) {
            Pair<List<Integer>, List<Integer>> positions = Pair.of(topologicalSort.get(i), topologicalSort.get(i+1));
            if (edgesByPositions.containsKey(positions)) {
                bestPath.add(findBestFunctionEdge(edgesByPositions.get(positions)));
            }
        }

        sortInputEdges(bestPath);
        return bestPath;
    }

    /**
     * For each SubString edge on the chosen path, asks both positions of its best P1/P2 couple to
     * fill their sorted edges when they are node positions; other position kinds are left as they
     * are.
     */
    private void sortInputEdges(List<FunctionEdge> bestPath) {
        for (FunctionEdge functionEdge : bestPath) {
            if (functionEdge.getFunction() instanceof SubString) {
                SubString subString = (SubString) functionEdge.getFunction();
                sortBest(subString.getBestP1P2Couple().getLeft());
                sortBest(subString.getBestP1P2Couple().getRight());
            }
        }
    }

    private void sortBest(AbstractPosition abstractPosition) {
        if (abstractPosition instanceof NodePosition) {
            NodePosition nodePosition = (NodePosition) abstractPosition;
            nodePosition.fillSortedEdges();
        }
    }

    private FunctionEdge findBestFunctionEdge(List<FunctionEdge> edgeList) {
        // Among edges tied on score, the one whose function compares greatest wins; orElse
        // evaluates its argument eagerly, which works because the list is never empty.
        return edgeList.stream().max(Comparator.comparing(FunctionEdge::getFunction))
                .orElse(edgeList.get(0));
    }

    /**
     * Find the node defined as START
     */
    private List<Integer> findFirstNode() {
        // Falls back to complete edges when no starting edge exists and takes the first match's
        // starting positions; with neither kind the empty list is returned.
        List<FunctionEdge> firstEdges = functionGraph.stream()
                .filter(edge -> edge.getType().equals(EdgeType.STARTING_EDGE))
                .collect(Collectors.toList());
        if (firstEdges.isEmpty()) {
            firstEdges = functionGraph.stream()
                    .filter(edge -> edge.getType().equals(EdgeType.COMPLETE_EDGE))
                    .collect(Collectors.toList());
        }
        if (!firstEdges.isEmpty()) {
            if (firstEdges.size() > 1) {
                LOGGER.debug("There are more than 1 starting edges ({})", firstEdges.size());
            }
            return firstEdges.get(0).getStartingPositions();
        }
        return new ArrayList<>();
    }

    /**
     * Find the node defined as END
     */
    private List<Integer> findLastNode() {
        // Mirrors findFirstNode, taking the ending positions of the first ending edge, else of the
        // first complete edge.
        List<FunctionEdge> lastEdges = functionGraph.stream()
                .filter(edge -> edge.getType().equals(EdgeType.ENDING_EDGE))
                .collect(Collectors.toList());
        if (lastEdges.isEmpty()) {
            lastEdges = functionGraph.stream()
                    .filter(edge -> edge.getType().equals(EdgeType.COMPLETE_EDGE))
                    .collect(Collectors.toList());
        }
        if (!lastEdges.isEmpty()) {
            if (lastEdges.size() > 1) {
                LOGGER.debug("There are more than 1 ending edges ({})", lastEdges.size());
            }
            return lastEdges.get(0).getEndingPositions();
        }
        return new ArrayList<>();
    }

    /**
     * Find all the nodes in the function graph
     */
    private Set<List<Integer>> findNodes() {
        // The set keeps edge order, which sets the order in which depth-first searches are
        // launched.
        Set<List<Integer>> nodes = new LinkedHashSet<>();
        functionGraph.forEach(functionEdge -> {
            nodes.add(functionEdge.getStartingPositions());
            nodes.add(functionEdge.getEndingPositions());
        });
        return nodes;
    }

    /**
     * Map relationships of nodes
     */
    private void mapPositionsToEdgesAndScores() {
        // Example: starting [0, 2] and ending [3, 4] give squared shifts 9 and 4, mean 6.5, which
        // is then multiplied by the function's factor.
        functionGraph.forEach(functionEdge -> {
            List<Integer> startingPositions = functionEdge.getStartingPositions();
            List<Integer> endingPositions = functionEdge.getEndingPositions();
            Pair<List<Integer>, List<Integer>> positions = Pair.of(startingPositions, endingPositions);

            float sum = 0f;
            // Ending positions must have at least as many entries as starting ones, or get throws.
            for (int i = 0; i < startingPositions.size(); i++) {
                sum += Math.pow((double) endingPositions.get(i) - startingPositions.get(i), 2);
            }
            // An empty starting list divides 0 by 0, giving NaN.
            sum/=startingPositions.size();
            // Each function class needs an entry in the multiplier map; a missing one unboxes null
            // and throws NullPointerException.
            float multiplier = AlgorithmParameters.MULTIPLIER_BY_FUNCTION_TYPE.get(functionEdge.getFunction().getClass());
            float score = sum * multiplier;

            // Runs only when the pair already has a score: a higher score replaces the tied list
            // with this edge alone, an equal one appends it, and a lower one changes nothing.
            scoreByPositions.computeIfPresent(positions, (key,currentScore) -> {
                int scoreCompare = Float.compare(score, currentScore);
                if (scoreCompare > 0) {
                    List<FunctionEdge> edgeList = new ArrayList<>();
                    edgeList.add(functionEdge);
                    edgesByPositions.replace(positions, edgeList);
                    currentScore = score;
                } else if (scoreCompare == 0) {
                    List<FunctionEdge> edgeList = edgesByPositions.getOrDefault(positions,new ArrayList<>());
                    edgeList.add(functionEdge);
                    edgesByPositions.putIfAbsent(positions, edgeList);
                }
                return currentScore;
            });

            // Only the first edge for a pair stores its score here; later edges for that pair were
            // handled above.
            scoreByPositions.putIfAbsent(positions, score);

            // Creates the single-edge list for a new pair; pairs seen before already got their
            // lists from the branch above.
            if (!edgesByPositions.containsKey(positions)) {
                List<FunctionEdge> edgeList = new ArrayList<>();
                edgeList.add(functionEdge);
                edgesByPositions.putIfAbsent(positions, edgeList);
            }
        });
    }


}
