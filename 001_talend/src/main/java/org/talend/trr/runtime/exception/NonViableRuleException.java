package org.talend.trr.runtime.exception;

import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.semantic.snapshot.DictionarySnapshot;
import org.talend.trr.runtime.Rule;
import org.talend.trr.runtime.util.SemanticTypeUtils;

/**
 * A rule marked as not viable: it cannot run.
 */
public class NonViableRuleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NonViableRuleException(String message) {
        super(message);
    }

    /**
     * The message names the rule and the semantic types its expression checks that the snapshot
     * does not hold.
     */
    public static NonViableRuleException forRule(Rule rule, DictionarySnapshot dictionarySnapshot) {
        Set<String> missingTypes = new TreeSet<>();
        Matcher m = SemanticTypeUtils.ISOFTYPE_PATTERN.matcher(StringUtils.defaultString(rule.getAdvancedExpression()));
        while (m.find()) {
            String type = StringUtils.strip(m.group(2).trim(), "\"'");
            if (dictionarySnapshot == null || dictionarySnapshot.getCategoryMetadataByName(type) == null) {
                missingTypes.add(type);
            }
        }
        return new NonViableRuleException(String.format("Rule %s (%s) is not viable%s", rule.getName(), rule.getId(),
                missingTypes.isEmpty() ? "" : ", semantic types not found: " + missingTypes));
    }
}
