/*
 * Base for running one rule: a constructor either loads the Rule through a RuleProvider or takes
 * it directly, checks it against the dictionary snapshot, extracts its variables from the advanced
 * expression and builds an interpreter with an OverriddenFunctionClassLoader for extensions.
 * Subclasses supply execute and getResults. init must be called before getColumnIndex or
 * getVarName, because those read columnNames and parameters, which stay null until init stores
 * them.
 */
package org.talend.trr.runtime;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import org.talend.dataquality.semantic.snapshot.DictionarySnapshot;
import org.talend.maplang.el.interpreter.api.ExprInterpreter;
import org.talend.maplang.el.interpreter.api.ExprInterpreterFactory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.parser.ExprLangException;
import org.talend.trr.runtime.exception.RuleExecutionException;
import org.talend.trr.runtime.function.OverriddenFunctionClassLoader;
import org.talend.trr.runtime.model.DataType;
import org.talend.trr.runtime.model.Parameter;
import org.talend.trr.runtime.model.ParameterType;
import org.talend.trr.runtime.model.Variable;
import org.talend.trr.runtime.service.RuleChecker;
import org.talend.trr.runtime.service.RuleProvider;
import org.talend.trr.runtime.util.VariableUtils;
import org.talend.tsd.maven.connector.maven.exception.MavenResolutionException;

public abstract class RuleExecution<T extends RuleExecutionResult> {

    protected Rule rule;

    protected final DictionarySnapshot dictionarySnapshot;

    protected ExprInterpreter interpreter;

    protected Map<String, Variable> variables;

    protected List<Parameter> parameters;

    protected List<String> columnNames;

    protected Map<String, DataType> types;

    /**
     * @param ruleProvider the rule provider
     * @param ruleId the rule id
     * @param ruleVersion the rule version
     * @param dictionarySnapshot a DictionarySnapshot which will be used for execution
     * @throws RuleExecutionException if something goes wrong
     */
    public RuleExecution(RuleProvider ruleProvider, UUID ruleId, Long ruleVersion, DictionarySnapshot dictionarySnapshot)
            throws RuleExecutionException {
        // Delegates with an empty tenant id, so getTenantId returns "" for executions built this
        // way.
        this("", ruleProvider, ruleId, ruleVersion, dictionarySnapshot);
    }

    public RuleExecution(Rule rule, DictionarySnapshot dictionarySnapshot)
            throws RuleExecutionException {
        this("", rule, dictionarySnapshot);
    }

    @Deprecated
    public RuleExecution(String tenantId, RuleProvider ruleProvider, UUID ruleId, Long ruleVersion,
            DictionarySnapshot dictionarySnapshot) throws RuleExecutionException {
        // The rule is fetched before anything else, so a missing rule or a resolution failure
        // stops construction before the check or the parsing.
        this.rule = loadRule(ruleProvider, ruleId, ruleVersion);
        this.dictionarySnapshot = dictionarySnapshot;
        // initRule assigns the same rule to this.rule again.
        initRule(tenantId, this.rule);
    }

    @Deprecated
    public RuleExecution(String tenantId, Rule rule, DictionarySnapshot dictionarySnapshot)
            throws RuleExecutionException {
        // The snapshot has to be assigned before initRule, since RuleChecker.checkIfViable reads
        // it; the other constructor keeps the same order.
        this.dictionarySnapshot = dictionarySnapshot;
        initRule(tenantId, rule);
    }

    private void initRule(String tenantId, Rule rule) throws RuleExecutionException {
        this.tenantId = tenantId;
        this.rule = rule;
        // The check runs before parsing, so if it throws, neither variables nor the interpreter is
        // set.
        RuleChecker.checkIfViable(rule, dictionarySnapshot);
        String expression = this.rule.getAdvancedExpression();
        try {
            variables = VariableUtils.extractVariables(expression);
        } catch (ExprLangException e) {
            // Parser errors are rethrown as RuleExecutionException with the failing expression in
            // the message.
            throw new RuleExecutionException("Parsing error for the expression: " + expression, e);
        }
        ExprLangContext context = new ExprLangContext();
        // The class loader has to be set on the context before the factory call, because the
        // interpreter is created from this context.
        context.setExtensionsClassLoader(new OverriddenFunctionClassLoader());
        this.interpreter = ExprInterpreterFactory.create(context);
    }

    /**
     * Getter for rule.
     *
     * @return rule.
     */
    public Rule getRule() {
        return rule;
    }

    /**
     * Getter for variables.
     *
     * @return variables.
     */
    public Map<String, Variable> getVariables() {
        return variables;
    }

    /**
     * Execute the rule.
     *
     * @param values the values
     * @return true if the execution succeeded, false otherwise
     */
    public abstract boolean execute(Object... values);

    /**
     * Return the results of the rule execution.
     *
     * @return the results
     */
    public abstract T getResults();

    /**
     * Init the rule execution.
     *
     * @param columnNames the data column names list
     * @param parameters the Parameter list
     * @param types the column & variable types
     */
    public void init(List<String> columnNames, List<Parameter> parameters, Map<String, DataType> types) throws RuleExecutionException{
        // The lists and map are stored as given, not copied, so later changes by the caller show
        // here.
        this.columnNames = columnNames;
        this.parameters = parameters;
        this.types = types;
    }

    public int getColumnIndex(String columnName) {
        // Uses List.indexOf, so an unknown name gives -1, and if a name is listed twice, its first
        // position is returned.
        return columnNames.indexOf(columnName);
    }

    public Optional<Parameter> getVarName(String columnName) {
        // Only COLUMN parameters are considered; the first one whose value equals columnName wins,
        // and the result is empty when none matches.
        return parameters.stream().filter(param -> param.getType() == ParameterType.COLUMN
                                    && param.getValue().equals(columnName)).findFirst();
    }

    private Rule loadRule(RuleProvider ruleProvider, UUID ruleId, Long version) throws RuleExecutionException {
        Optional<Rule> maybeFoundRule;
        try {
            maybeFoundRule = ruleProvider.getRule(ruleId, version);
        } catch (MavenResolutionException mavenResolutionException) {
            // Maven resolution failures are wrapped so callers only have to handle
            // RuleExecutionException.
            throw new RuleExecutionException("Impossible to retrieve rule with the current version", mavenResolutionException);
        }
        // An empty Optional from the provider becomes a "Rule not found" failure, so this method
        // never returns null.
        return maybeFoundRule.orElseThrow(() -> new RuleExecutionException("Rule not found"));
    }

    @Deprecated
    private String tenantId;

    @Deprecated
    public String getTenantId() {
        return tenantId;
    }
}
