package org.talend.trr.common.utils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.stream.IntStream;

import org.talend.maplang.el.parser.ExprParser;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;

/**
 * Collects the variables an expression reads from outside itself, skipping names the expression
 * assigns before reading them.
 */
public final class VariableHelper {
    private static final int NO_INDEX = -1;

    private VariableHelper() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * Extracts the variable names used in the given Maplang statement.
     *
     * @param maplangExpression a Maplang statement
     * @return the found variable names
     */
    public static Set<String> extractVariableNamesFromMaplang(String maplangExpression) {
        return extractVariablesFromMaplang(maplangExpression);
    }

    /**
     * Extracts the variable names used in the given Maplang node.
     *
     * @param node a Maplang node
     * @return the found variable names
     */
    public static Set<String> extractVariableNamesFromMaplang(ELNode node) {
        return extractVariablesFromMaplang(node, NO_INDEX, new LinkedHashSet<>(), (n, i) -> n.getImage());
    }

    /**
     * Extracts the variable names used in the given Maplang statement.
     *
     * @param maplangExpression a Maplang statement
     * @return the found variables
     */
    public static Set<String> extractVariablesFromMaplang(String maplangExpression) {
        return extractVariablesFromMaplang(maplangExpression, (n, i) -> n.getImage());
    }

    /**
     * Extracts the desired information from the found variables in the given Maplang statement.
     *
     * @param maplangExpression a Maplang statement
     * @param varCreator a function to create the variable representation from the parsed node
     *        and its child index
     * @param <T> the type of the variable representation
     * @return the found variables
     */
    public static <T> Set<T> extractVariablesFromMaplang(String maplangExpression,
            BiFunction<ELNode, Integer, T> varCreator) {
        ExprParser parser = new ExprParser();
        ELNode node = parser.parse(maplangExpression);
        return extractVariablesFromMaplang(node, NO_INDEX, new LinkedHashSet<>(), varCreator);
    }

    /**
     * Recursive walk. internalVars holds names already assigned on the current path and is changed
     * in place for the caller. idx is the node's index in its parent, or NO_INDEX for the root.
     * Results keep first-seen order, and duplicates collapse.
     */
    private static <T> Set<T> extractVariablesFromMaplang(ELNode node, int idx, Set<String> internalVars,
            BiFunction<ELNode, Integer, T> varCreator) {
        Set<T> vars = new LinkedHashSet<>();
        if (node.getType() == ELNodeType.ASSIGN) {
            // Children from index 1 onward are the right-hand side. They are visited before the
            // target is recorded, so in "x = x + 1" x is still reported as an input.
            IntStream.range(1, node.getNbrOfChildren()).forEach(
                    childIdx -> vars.addAll(extractVariablesFromMaplang(node.getChild(childIdx), childIdx, internalVars,
                            varCreator)));
            // From here on, reads of the assigned name count as internal and are skipped.
            internalVars.add(node.getChild(0).getImage());
        } else if (node.getType() == ELNodeType.VARIABLE || node.getType() == ELNodeType.HPATH) {
            String varName = node.getImage();
            // The filter compares node images, never what varCreator returns.
            if (!internalVars.contains(varName)) {
                vars.add(varCreator.apply(node, idx));
            }
        } else {
            // Conditions see the outer assigned set directly. Each branch gets its own copy, so an
            // assignment in one branch cannot hide a read in a sibling branch.
            if (node.getType() == ELNodeType.IF_THEN_ELSE || node.getType() == ELNodeType.SWITCH) {
                List<Set<String>> internalVarsByChild = new ArrayList<>();
                IntStream.range(0, node.getNbrOfChildren()).forEach(childIdx -> {
                    ELNode childNode = node.getChild(childIdx);
                    if (childNode.getType() == ELNodeType.CONDITION) {
                        vars.addAll(extractVariablesFromMaplang(childNode, childIdx, internalVars, varCreator));
                    } else {
                        Set<String> branchAssignedVars = new LinkedHashSet<>(internalVars);
                        vars.addAll(extractVariablesFromMaplang(childNode, childIdx, branchAssignedVars, varCreator));
                        // Keep only the names this branch newly assigned.
                        branchAssignedVars.removeAll(internalVars);
                        internalVarsByChild.add(branchAssignedVars);
                    }
                });
                // A name counts as assigned after the if/switch only when an else/default exists
                // and every branch assigns it. For example, with "a=1; b=1" in the then branch and
                // "a=2" in the else branch, only a is added.
                if (!internalVarsByChild.isEmpty()
                        && (node.getFirstChild(ELNodeType.ELSE) != null || node.getFirstChild(ELNodeType.DEFAULT) != null)) {
                    Set<String> nodeInternalVars = internalVarsByChild.remove(0);
                    internalVarsByChild.forEach(nodeInternalVars::retainAll);
                    internalVars.addAll(nodeInternalVars);
                }
            } else {
                // Other nodes share one set across children in order, so an earlier sibling's
                // assignment hides a later sibling's read.
                IntStream.range(0, node.getNbrOfChildren())
                        .forEach(childIdx -> vars.addAll(extractVariablesFromMaplang(node.getChild(childIdx), childIdx,
                                internalVars, varCreator)));
            }
        }
        return vars;
    }
}
