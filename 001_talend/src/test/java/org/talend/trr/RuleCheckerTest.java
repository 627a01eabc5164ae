/*
 * Checks the static rule checks and the variable helpers without a server. It covers whether a
 * list of column parameters covers a rule's variables, whether a rule's semantic types exist in a
 * dictionary, and which outside variables an expression reads and in which role.
 */
package org.talend.trr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.talend.trr.ValidationRuleExecutorTest.column;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.talend.trr.common.utils.VariableHelper;
import org.talend.trr.runtime.Rule;
import org.talend.trr.runtime.exception.NonViableRuleException;
import org.talend.trr.runtime.model.Variable;
import org.talend.trr.runtime.service.RuleChecker;
import org.talend.trr.runtime.util.VariableUtils;

public class RuleCheckerTest {

    @Test
    public void checksParameterMappingAndViability() {
        Rule rule = new Rule(UUID.randomUUID(), "range", "a > 0 && b < 10");
        // Each variable must be mapped exactly once, in any order. The order b, a passes, a alone
        // misses b, and a listed twice is rejected.
        assertTrue(RuleChecker.isMappingCompliant(rule, Arrays.asList(column("b"), column("a"))));
        assertFalse(RuleChecker.isMappingCompliant(rule, Arrays.asList(column("a"))));
        assertFalse(RuleChecker.isMappingCompliant(rule, Arrays.asList(column("a"), column("a"), column("b"))));
        // An expression that fails to parse is not compliant.
        assertFalse(RuleChecker.isMappingCompliant(new Rule(null, "broken", "a >"), Arrays.asList(column("a"))));
        // No variables against an empty parameter list counts as correctly set.
        assertTrue(RuleChecker.areVariablesCorrectlySet(Collections.emptySet(), Collections.emptyList()));

        // The range rule names no semantic type, so it passes against the EMAIL-only snapshot
        // without throwing.
        RuleChecker.checkIfViable(rule, ValidationRuleExecutorTest.snapshot());
        Rule legacy = new Rule(UUID.randomUUID(), "legacy", "isOfType(code, 'LEGACY') && isOfType(mail, 'EMAIL')");
        legacy.setViable(false);
        String message = assertThrows(NonViableRuleException.class,
                () -> RuleChecker.checkIfViable(legacy, ValidationRuleExecutorTest.snapshot())).getMessage();
        // The message names the rule and lists only LEGACY as missing, because EMAIL is in the
        // snapshot.
        assertTrue(message, message.startsWith("Rule legacy (") && message.endsWith("semantic types not found: [LEGACY]"));
    }

    @Test
    public void findsTheOutsideVariablesOfAnExpression() {
        // y is read on the right of its own assignment before it has a value, so it counts as an
        // outside variable, as does z.
        assertEquals(Arrays.asList("y", "z"),
                Arrays.asList(VariableHelper.extractVariableNamesFromMaplang("y = y + 1; z * y").toArray()));
        Map<String, Variable> vars = VariableUtils
                .extractVariables("x = a + 1; if (x > b) c else if (b == 0) { d = 1; d } else { d = 2; c }; d");
        assertEquals(Collections.singleton("b"), VariableUtils.getVars(vars, Variable.UseContext.CONDITION));
        assertEquals(new java.util.HashSet<>(Arrays.asList("a", "c", "d")),
                VariableUtils.getVars(vars, Variable.UseContext.ACTION));
    }
}
