package org.talend.trr.runtime.service;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.semantic.snapshot.DictionarySnapshot;
import org.talend.maplang.el.parser.ExprLangException;
import org.talend.maplang.el.parser.ExprParser;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.trr.runtime.Rule;
import org.talend.trr.runtime.exception.NonViableRuleException;
import org.talend.trr.runtime.exception.RuleNotFoundException;
import org.talend.trr.runtime.model.Parameter;
import org.talend.trr.runtime.util.VariableUtils;

/**
 * This class provides a set of tools to verify the validity of variables in rules. Can be used on validation and
 * standardization rules.
 *
 */
public final class RuleChecker {

    private static final Logger log = LoggerFactory.getLogger(RuleChecker.class);

    private RuleChecker() {
    }

    /**
     * Check if the variables and parameters are correctly set.
     *
     * @param variables the variables used in the rule.
     * @param parameters the parameters to set in order to execute the rule.
     * @return true if the set of parameters - in terms of names - is complete and valid, false otherwise.
     */
    public static boolean areVariablesCorrectlySet(final Set<String> variables, final List<Parameter> parameters) {
        // parameters must not be null, because it is streamed before any emptiness check.
        List<String> mappedVars = parameters.stream().map(Parameter::getName).collect(Collectors.toList());
        // A rule with no variables needs no mapping, so it is valid whatever the parameters.
        // Otherwise the names must match in both directions and the counts must be equal. The size
        // check rejects duplicate parameter names. For example, variables {a, b} against
        // parameters a, a, b pass both containsAll checks, but 2 != 3.
        return CollectionUtils.isEmpty(variables) || (!CollectionUtils.isEmpty(parameters) //
                && mappedVars.containsAll(variables) //
                && variables.containsAll(mappedVars) //
                && variables.size() == mappedVars.size());
    }

    /**
     * Check if the variables are correctly set. This is actually a wrapper of
     * {@code RuleChecker#areVariablesCorrectlySet(Set, List)}.
     *
     * @param rule the rule to check.
     * @param parameters the rule parameters.
     * @return true if the given rule and parameters are compliant.
     */
    public static boolean isMappingCompliant(final Rule rule, final List<Parameter> parameters) {
        // A parse failure is reported as non-compliant instead of being thrown. The message is
        // logged at info and the stack trace at debug.
        try {
            ExprParser parser = new ExprParser();
            final ELNode node = parser.parse(rule.getAdvancedExpression());
            final Set<String> variables = VariableUtils.extractVariableNames(node);
            return areVariablesCorrectlySet(variables, parameters);
        } catch (ExprLangException e) {
            log.info("Parsing error for the expression: {} - {}", rule.getAdvancedExpression(), e.getMessage());
            log.debug(e.getMessage(), e);
            return false;
        }
    }

    /**
     * Check if the variables and the parameters set are enough to make the rule runnable. In details it checks the
     * variables used in the rule and the parameters bound to columns, then returns true if they match in terms of
     * variable names.
     *
     * @param ruleProvider the object responsible to provide rules.
     * @param ruleId the unique identifier of the rule.
     * @param parameters the rule parameters.
     * @return true if the given rule and parameters match in terms of variable names, false otherwise.
     */
    public static boolean isMappingCompliant(final RuleProvider ruleProvider, final UUID ruleId, final Long ruleVersion,
            final List<Parameter> parameters) {
        // A missing provider or an unknown rule throws instead of returning false.
        Rule rule = getRule(ruleProvider, ruleId, ruleVersion);
        return isMappingCompliant(rule, parameters);
    }

    /**
     * Check if the rule is {@link Rule#viable}.
     *
     * @param rule the rule to check.
     * @param dictionarySnapshot the dictionary to check viability against.
     * @throws NonViableRuleException if rule is not viable.
     */
    public static void checkIfViable(final Rule rule, DictionarySnapshot dictionarySnapshot) {
        // Nothing is returned. A non-viable rule is reported only through NonViableRuleException.
        if (!rule.isViable()) {
            throw NonViableRuleException.forRule(rule, dictionarySnapshot);
        }
    }

    /**
     * Check if the rule is {@link Rule#viable}.
     *
     * @param ruleProvider the rule provider.
     * @param ruleId the id of the rule to verify.
     * @param dictionarySnapshot the dictionary to check viability against.
     * @throws NonViableRuleException if rule is not viable.
     */
    public static void checkIfViable(final RuleProvider ruleProvider, final UUID ruleId, final Long ruleVersion,
            DictionarySnapshot dictionarySnapshot) {
        Rule rule = getRule(ruleProvider, ruleId, ruleVersion);
        checkIfViable(rule, dictionarySnapshot);
    }

    /**
     * Lookups go through the provider cache. A null provider raises IllegalStateException, and an
     * absent rule raises RuleNotFoundException.
     */
    private static Rule getRule(final RuleProvider ruleProvider, final UUID ruleId, final Long ruleVersion) {
        if (ruleProvider == null) {
            throw new IllegalStateException("Rule provider has not been set or is null");
        }

        Optional<Rule> maybeFoundRule = ruleProvider.getRule(ruleId, ruleVersion);

        if (!maybeFoundRule.isPresent()) {
            throw new RuleNotFoundException(String.format("Rule id %s not found in version %s", ruleId, ruleVersion));
        }
        return maybeFoundRule.get();
    }

}
