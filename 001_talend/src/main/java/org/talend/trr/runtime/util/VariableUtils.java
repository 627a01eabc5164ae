/*
 * Collects variable names from a parsed expression or an expression string, with the parsing
 * itself done by VariableHelper. extractVariables builds one Variable per name, tagged CONDITION
 * when it sits under a condition node and ACTION otherwise, and getVars filters such a map by use
 * context.
 */
package org.talend.trr.runtime.util;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;
import org.talend.trr.common.utils.VariableHelper;
import org.talend.trr.runtime.model.Variable;

public final class VariableUtils {

    private VariableUtils() {
        throw new IllegalStateException("Utility class");
    }

    /**
     * A variable tagged with both contexts is returned for either context.
     */
    public static Set<String> getVars(Map<String, Variable> variables, Variable.UseContext useCtx) {
        return variables.values().stream()
                .filter(var -> var.getUsedIn().contains(useCtx))
                .map(Variable::getName).collect(Collectors.toSet());
    }

    public static Set<String> extractVariableNames(ELNode node) {
        return VariableHelper.extractVariableNamesFromMaplang(node);
    }

    public static Map<String, Variable> extractVariables(String expression) {
        Set<Variable> vars = VariableHelper.extractVariablesFromMaplang(expression, (node, idx) -> {
            Variable var = new Variable(node.getImage());
            if(isCondition(node.getParent())) {
                var.usedIn(Variable.UseContext.CONDITION);
            }else{
                var.usedIn(Variable.UseContext.ACTION);
            }
            return var;
        });
        // Merges entries sharing a name: the first Variable seen for a name is kept and receives
        // the use contexts of later ones, so a name used in a condition and an action ends with
        // both.
        Map<String, Variable> dedupVars = new HashMap<>();
        vars.forEach(var->{
            Variable dedupVar = dedupVars.getOrDefault(var.getName(), var);
            dedupVar.getUsedIn().addAll(var.getUsedIn());
            dedupVars.putIfAbsent(var.getName(), dedupVar);
        });
        return dedupVars;
    }


    /**
     * Called with a variable's parent, so it tests the grandparent and every ancestor above it for
     * a CONDITION node, returning false once the chain runs out.
     */
    private static boolean isCondition(ELNode node) {
        return node != null
               && node.getParent() != null
               && ( node.getParent().getType() == ELNodeType.CONDITION  || isCondition(node.getParent()));
    }


}
