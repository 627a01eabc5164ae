package org.talend.dataquality.magicfill.model.function;

import java.util.List;

/**
 * An edge of the output graph: a function that gives, in each output example, the text between the starting and
 * the ending positions.
 */
public class FunctionEdge {

    private final List<Integer> startingPositions;

    private final List<Integer> endingPositions;

    private final EdgeType type;

    private final SubString function;

    public FunctionEdge(List<Integer> startingPositions, List<Integer> endingPositions, EdgeType type,
            SubString function) {
        this.startingPositions = startingPositions;
        this.endingPositions = endingPositions;
        this.type = type;
        this.function = function;
    }

    public List<Integer> getStartingPositions() {
        return startingPositions;
    }

    public List<Integer> getEndingPositions() {
        return endingPositions;
    }

    public EdgeType getType() {
        return type;
    }

    public SubString getFunction() {
        return function;
    }
}
