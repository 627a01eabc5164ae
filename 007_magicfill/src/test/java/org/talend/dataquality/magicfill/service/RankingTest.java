/*
 * Tests that Ranking picks the best chain of FunctionEdge objects from a graph, and that it
 * records the chosen position couple on each SubString. Two helpers build the edges. subString
 * wraps one position pair, and edge gives every edge the same constant-position substring, so
 * those edges differ only in their node lists and edge type. The first test resolves a node-based
 * start position against an InputNode. The second expects one two-edge chain to win over another.
 */
package org.talend.dataquality.magicfill.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;
import org.talend.dataquality.magicfill.model.function.EdgeType;
import org.talend.dataquality.magicfill.model.function.FunctionEdge;
import org.talend.dataquality.magicfill.model.function.SubString;
import org.talend.dataquality.magicfill.model.input.InputEdge;
import org.talend.dataquality.magicfill.model.input.InputNode;
import org.talend.dataquality.magicfill.model.position.AbstractPosition;
import org.talend.dataquality.magicfill.model.position.NegativeConstantPosition;
import org.talend.dataquality.magicfill.model.position.NodePosition;
import org.talend.dataquality.magicfill.model.position.PositiveConstantPosition;

public class RankingTest {

    /**
     * The SubString gets a list with a single (p1, p2) pair, so it has exactly one couple to
     * choose from.
     */
    private static SubString subString(AbstractPosition p1, AbstractPosition p2) {
        return new SubString(Collections.singletonList(Pair.of(p1, p2)));
    }

    private static FunctionEdge edge(List<Integer> from, List<Integer> to, EdgeType type) {
        // Every edge built here has a substring from constant position 1 to constant position -1,
        // so only its from and to lists and its EdgeType set it apart.
        return new FunctionEdge(from, to, type, subString(new PositiveConstantPosition(1), new NegativeConstantPosition(-1)));
    }

    /**
     * Inputs "John Smith" and "Ann Lee", outputs "Smith" and "Lee": the whole output is the input after the space.
     */
    @Test
    public void findsTheBestPathAndFillsTheSortedEdgesOfItsPositions() {
        // The node lists hold one entry per example: the index of the space, which is 4 in "John
        // Smith" and 3 in "Ann Lee".
        InputNode beforeSpace = new InputNode(Arrays.asList(4, 3));
        InputNode afterSpace = new InputNode(Arrays.asList(5, 4));
        // The edge object is not kept; it is only constructed, with the two nodes and the
        // separator " ".
        new InputEdge(beforeSpace, afterSpace, " ", 1);
        // The start resolves to afterSpace's entries: 5 for "John Smith" (the 'S') and 4 for "Ann
        // Lee" (the 'L'), as the last two asserts check.
        NodePosition start = new NodePosition(afterSpace);
        // (5, 3) are the output lengths: "Smith" has 5 characters and "Lee" has 3, so this edge
        // covers the whole output.
        FunctionEdge byNode = new FunctionEdge(Arrays.asList(0, 0), Arrays.asList(5, 3), EdgeType.COMPLETE_EDGE,
                subString(start, new NegativeConstantPosition(-1)));
        // This edge spans the same nodes as byNode but uses the constant substring, so the two
        // complete edges compete for the same span.
        FunctionEdge byConstant = edge(Arrays.asList(0, 0), Arrays.asList(5, 3), EdgeType.COMPLETE_EDGE);
        // byConstant comes first in the list, yet byNode is expected to win; the split through (2,
        // 1) is a rival two-edge path.
        List<FunctionEdge> graph = Arrays.asList(byConstant, byNode,
                edge(Arrays.asList(0, 0), Arrays.asList(2, 1), EdgeType.STARTING_EDGE),
                edge(Arrays.asList(2, 1), Arrays.asList(5, 3), EdgeType.ENDING_EDGE));

        List<FunctionEdge> bestPath = new Ranking(graph).findBestPath();

        assertEquals(Collections.singletonList(byNode), bestPath);
        // assertSame proves that the stored left position is the very start object, not an equal
        // copy.
        assertSame(start, byNode.getFunction().getBestP1P2Couple().getLeft());
        assertEquals(5, start.getPosition("John Smith"));
        assertEquals(4, start.getPosition("Ann Lee"));
    }

    @Test
    public void prefersThePathOfTheHighestTotalScore() {
        FunctionEdge first = edge(Collections.singletonList(0), Collections.singletonList(1), EdgeType.STARTING_EDGE);
        FunctionEdge last = edge(Collections.singletonList(1), Collections.singletonList(5), EdgeType.ENDING_EDGE);
        List<FunctionEdge> graph = Arrays.asList(
                edge(Collections.singletonList(0), Collections.singletonList(2), EdgeType.STARTING_EDGE),
                edge(Collections.singletonList(2), Collections.singletonList(5), EdgeType.ENDING_EDGE), first, last);

        assertEquals(Arrays.asList(first, last), new Ranking(graph).findBestPath());
    }
}
