package org.talend.dataquality.magicfill.model.function;

/**
 * Where a function edge lies in the output: from its start, to its end, over all of it, or in between.
 */
public enum EdgeType {
    STARTING_EDGE,
    ENDING_EDGE,
    COMPLETE_EDGE,
    INNER_EDGE
}
