/*
 * Evaluates a validation rule's expression once per data row and records a ValidationResult for
 * each call. init must run before execute: it checks that the parameter names match the
 * expression's variables, walks the parsed expression to choose a converter for each column-bound
 * variable from its data type, and, when the expression mentions isOfType, registers the
 * dictionary snapshot and checks that every semantic type named there exists. execute then stores
 * the row's values, converted where a converter applies, in the interpreter, evaluates the
 * expression and maps the outcome to VALID, INVALID, NOT_APPLICABLE or NOT_EXECUTABLE.
 */
package org.talend.trr.runtime.validation;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.semantic.model.DQCategory;
import org.talend.dataquality.semantic.snapshot.DictionarySnapshot;
import org.talend.maplang.el.interpreter.api.ExprInterpreterException;
import org.talend.maplang.el.interpreter.impl.ExprValueException;
import org.talend.maplang.el.parser.ExprLangException;
import org.talend.maplang.el.parser.ExprLangParser;
import org.talend.maplang.el.parser.ParseException;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;
import org.talend.maplang.hpath.HPathStore;
import org.talend.trr.runtime.Rule;
import org.talend.trr.runtime.RuleExecution;
import org.talend.trr.runtime.converter.ConverterProvider;
import org.talend.trr.runtime.converter.UnableToConvertException;
import org.talend.trr.runtime.exception.DQCategoryNotFoundException;
import org.talend.trr.runtime.exception.RuleExecutionException;
import org.talend.trr.runtime.function.FunctionException;
import org.talend.trr.runtime.model.DataType;
import org.talend.trr.runtime.model.NativeType;
import org.talend.trr.runtime.model.Parameter;
import org.talend.trr.runtime.model.ParameterType;
import org.talend.trr.runtime.service.RuleChecker;
import org.talend.trr.runtime.service.RuleProvider;
import org.talend.trr.runtime.util.SemanticTypeUtils;

public class ValidationRuleExecution extends RuleExecution<ValidationRuleExecutionResult> {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Accumulates one result per execute call; getResults hands out this same object.
     */
    private final ValidationRuleExecutionResult executionResult = new ValidationRuleExecutionResult();

    /**
     * Maps a variable name to the ConverterProvider chosen from its bound column's DataType;
     * filled by findConverters during init and read by storeVariables on every row.
     */
    private final Map<String, ConverterProvider> varConverters = new HashMap<>();

    public ValidationRuleExecution(RuleProvider ruleProvider, UUID ruleId, Long version,
                                   DictionarySnapshot dictionarySnapshot) throws RuleExecutionException {
        super(ruleProvider, ruleId, version, dictionarySnapshot);
    }

    public ValidationRuleExecution(Rule rule, DictionarySnapshot dictionarySnapshot) throws RuleExecutionException {
        super(rule, dictionarySnapshot);
    }

    /**
     * For compatibility purpose.
     * Use {@link ValidationRuleExecution#ValidationRuleExecution(RuleProvider, UUID, Long, DictionarySnapshot)} instead.
     */
    @Deprecated
    public ValidationRuleExecution(String tenantId, RuleProvider ruleProvider, UUID ruleId, Long version,
            DictionarySnapshot dictionarySnapshot) throws RuleExecutionException {
        super(tenantId, ruleProvider, ruleId, version, dictionarySnapshot);
    }

    /**
     * For compatibility purpose.
     * Use {@link ValidationRuleExecution#ValidationRuleExecution(Rule, DictionarySnapshot)} instead.
     */
    @Deprecated
    public ValidationRuleExecution(String tenantId, Rule rule, DictionarySnapshot dictionarySnapshot)
            throws RuleExecutionException {
        super(tenantId, rule, dictionarySnapshot);
    }

    @Override
    public void init(List<String> columnNames, List<Parameter> parameters, Map<String, DataType> types)
            throws RuleExecutionException {
        super.init(columnNames, parameters, types);

        // Done before the mapping check, so the result holder is initialised even when init then
        // throws.
        executionResult.init();

        // Names must match exactly in both directions; an expression without variables passes this
        // check for any non-null parameter list.
        if (!RuleChecker.areVariablesCorrectlySet(variables.keySet(), parameters)) {
            throw new RuleExecutionException("Variables not correctly set");
        }

        try {
            String expression = rule.getAdvancedExpression();
            // FIXME can we reuse parser ?
            ExprLangParser parser = new ExprLangParser(new StringReader(expression));
            ELNode root = parser.parse();
            // Cleared so a second init keeps no converters chosen for earlier parameters or types,
            // since findConverters only adds names not yet present.
            varConverters.clear();
            findConverters(root);
            // A plain substring test on the expression text decides whether the semantic type
            // checks run.
            if (expression.contains("isOfType")) {
                initAnalyzer(expression, parameters);
            }
        } catch (ParseException e) {
            throw new RuleExecutionException("Expression parsing error: " + e.getMessage(), e);
        }

    }

    @Override
    public boolean execute(Object... data) {
        try {

            // Values must be in the interpreter store before eval reads them.
            storeVariables(data);

            interpreter.setExpression(rule.getAdvancedExpression());

            Object evalResult = interpreter.eval();
            // Null means the expression did not apply to this row; a non-Boolean result fails the
            // cast below and is recorded as NOT_EXECUTABLE through the ClassCastException branch.
            if (evalResult == null) {
                executionResult.addResult(ValidationResult.NOT_APPLICABLE);
            } else if ((Boolean) evalResult) {
                executionResult.addResult(ValidationResult.VALID);
            } else {
                executionResult.addResult(ValidationResult.INVALID);
            }

            return true;
        } catch (ExprInterpreterException | ExprLangException | ExprValueException | FunctionException | ArithmeticException
                | NumberFormatException | ClassCastException e) {
            // Expected evaluation failures on a row are logged at info level and recorded as
            // NOT_EXECUTABLE; false tells the caller this row was not evaluated.
            log.info("Expression evaluation error: {}", e.getMessage());
            log.debug(e.getMessage(), e);
            executionResult.addResult(ValidationResult.NOT_EXECUTABLE);
            return false;
        } catch (DQCategoryNotFoundException notFoundException) {
            // Unknown semantic types are rethrown rather than recorded, because this catch comes
            // before the generic one that would otherwise absorb them.
            throw notFoundException;
        } catch (Exception e) {
            log.error("Unexpected expression evaluation error", e);
            // Any other exception is also recorded as NOT_EXECUTABLE, but logged as an error with
            // its stack trace.
            executionResult.addResult(ValidationResult.NOT_EXECUTABLE);
            return false;
        }
    }

    private void storeVariables(Object... data) {
        parameters.forEach(parameter -> {
            Object variable = null;
            // A COLUMN parameter's value is a column name, resolved to its position in data; a VAL
            // parameter's value is stored as is.
            if (ParameterType.COLUMN.equals(parameter.getType())) {
                variable = data[getColumnIndex(parameter.getValue())];
            } else {
                variable = parameter.getValue();
            }
            // Conversion happens only for non-null values whose variable has a provider that
            // handles the value's runtime class; otherwise the raw value is stored.
            if (variable != null && varConverters.containsKey(parameter.getName())) {
                ConverterProvider converterProvider = varConverters.get(parameter.getName());
                if (converterProvider != null && converterProvider.contains(variable.getClass())) {
                    try {
                        variable = converterProvider.get(variable.getClass()).convert(variable);
                    } catch (UnableToConvertException e) {
                        // A failed conversion is logged at debug level and the unconverted value
                        // is stored instead.
                        log.debug(String.format("Cannot convert %s to %s", variable, types.get(parameter.getValue()).getType()),
                                e);
                    }
                }
            }
            interpreter.storeValue(parameter.getName(), variable);
        });
    }

    /**
     * Only COLUMN parameters carry a type, looked up by column name in types; a VAL parameter or
     * an unmapped column gives null, and then no converter is registered.
     */
    private DataType findType(String varName, List<Parameter> parameters, Map<String, DataType> types) {
        return parameters.stream()
                .filter(param -> param.getName().equals(varName) && param.getType() == ParameterType.COLUMN).findFirst()
                .map(value -> types.get(value.getValue())).orElse(null);
    }

    /**
     * Depth-first walk over the children of node; HPATH and VARIABLE nodes are treated as leaves,
     * and the first provider found for a name is kept for all later occurrences.
     */
    private void findConverters(ELNode node) {
        node.getChildren().forEach(childNode -> {
            if (childNode.getType() == ELNodeType.HPATH || childNode.getType() == ELNodeType.VARIABLE) {
                String varName = childNode.getImage();
                if (!varConverters.containsKey(varName)) {
                    DataType type = findType(varName, parameters, types);
                    if (type != null) {
                        ConverterProvider converterProvider = ConverterProvider.get(type);
                        varConverters.put(varName, converterProvider);
                    }
                }
            } else {
                findConverters(childNode);
            }
        });
    }

    /**
     * Find semantic types used as argument of the isOfType function, and put the dictionary snapshot of this
     * execution in the interpreter store.
     * 
     * @param advancedExpression : the Advanced expression used for this rule.
     * @param parameters : list of parameters set before the rule execution.
     * @throws DQCategoryNotFoundException if some semantic types are unknown.
     */
    private void initAnalyzer(String advancedExpression, List<Parameter> parameters) {
        Set<String> unknownSemanticTypes = new HashSet<>();
        Matcher m = SemanticTypeUtils.ISOFTYPE_PATTERN.matcher(advancedExpression);
        HPathStore store = interpreter.getContext().getStore();
        store.put("dictionarySnapshot", dictionarySnapshot);
        while (m.find()) {
            // Group 2 of ISOFTYPE_PATTERN is taken as the semantic type argument; it is matched
            // against parameter names first and otherwise treated as a literal.
            String trimmedGroup = m.group(2).trim();
            Optional<Parameter> param = parameters.stream().filter(p -> p.getName().equals(trimmedGroup)).findAny();
            String semanticTypeLiteral = trimmedGroup;
            // Stays empty for a COLUMN parameter; a literal such as 'X' or "X" is stripped of its
            // surrounding quotes to X.
            String semanticTypeName = "";

            if (param.isPresent()) {
                if (param.get().getType() == ParameterType.VAL) {
                    // A VAL parameter holds a category label or a type name, resolved here to the
                    // type name that is then checked.
                    semanticTypeName = dataTypeNameFromParam(param.get());
                } else {
                    //isOfType semantic type is a param of type COLUMN
                    store.put("semanticTypeNameAsColumn", true);
                }
            } else {
                //isOfType semantic type is a literal
                semanticTypeName = StringUtils.strip(semanticTypeLiteral, "\"'");
            }

            // Skipped for a COLUMN argument, whose type comes from the data rather than the
            // expression.
            if (!semanticTypeName.isEmpty()) {
                unknownSemanticTypes.addAll(listUnknownTypes(parameters, dictionarySnapshot, semanticTypeName));
            }
        }

        //Remove native types that do not require dq category metadata search
        unknownSemanticTypes = unknownSemanticTypes.stream().filter(type -> {
            try {
                // A name that is a NativeType constant once upper-cased is dropped, since native
                // types need no dictionary category.
                NativeType.valueOf(type.toUpperCase());
                return false;
            } catch (IllegalArgumentException e) {
                return true;
            }
        }).collect(Collectors.toSet());

        if (!unknownSemanticTypes.isEmpty()) {
            // Raised during init, so a rule naming unknown semantic types fails before any row is
            // executed.
            throw new DQCategoryNotFoundException("list of unknown semantic types : " + unknownSemanticTypes.toString());
        }
    }

    /**
     * Extract semantic type name from parameter value. If the value is the label of a semantic type, the technical
     * name associated to this label is returned, otherwise the value is read as a native type name. The result is
     * stored in the interpreter under the parameter value.
     *
     * @param param : the parameter that represents the semantic type put as a function argument.
     * @return the semantic type name.
     */
    private String dataTypeNameFromParam(Parameter param) {
        String semanticNameParam = param.getValue();
        // Matched against category labels, not names; the first category with an equal label wins.
        Optional<DQCategory> category = dictionarySnapshot.getMetadata().values().stream()
                .filter(cat -> cat.getLabel().equals(semanticNameParam)).findFirst();
        String semanticTypeName;
        if (category.isPresent()) {
            semanticTypeName = category.get().getName();
        } else {
            // Without a matching label the value must name a NativeType, case-insensitively;
            // otherwise valueOf throws IllegalArgumentException out of init.
            semanticTypeName = NativeType.valueOf(semanticNameParam.toUpperCase()).toString();
        }
        // The interpreter store maps the parameter's value, such as a category label, to the
        // resolved type name.
        interpreter.storeValue(semanticNameParam, semanticTypeName);
        return semanticTypeName;
    }

    /**
     * List unknown semantic types using the dq category metadata of a given dq version.
     * 
     * @param parameters : list of parameters set before the rule execution.
     * @param dictionarySnapshot : data quality dq version set for the current rule execution.
     * @param semanticTypeName : the semantic type name, or the name of the parameter holding it.
     * @return List of unknown semantic types.
     */
    private List<String> listUnknownTypes(List<Parameter> parameters, DictionarySnapshot dictionarySnapshot,
            String semanticTypeName) {
        List<String> unknownSemanticTypes = new ArrayList<>();

        boolean isAParameter = false;

        for (Parameter parameter : parameters) {
            // If the name equals a VAL parameter's name, that parameter's value is checked instead
            // of the name, and the first such parameter ends the search.
            if (parameter.getName().equals(semanticTypeName) && parameter.getType().equals(ParameterType.VAL)) {
                isAParameter = true;
                String value = parameter.getValue();
                if (dictionarySnapshot.getCategoryMetadataByName(value) == null) {
                    unknownSemanticTypes.add(value);
                }
                break;
            }
        }

        if (!isAParameter) {
            // Otherwise the name itself must be a category in the snapshot.
            if (dictionarySnapshot.getCategoryMetadataByName(semanticTypeName) == null) {
                unknownSemanticTypes.add(semanticTypeName);
            }
        }

        return unknownSemanticTypes;
    }

    @Override
    public ValidationRuleExecutionResult getResults() {
        // Returns the live accumulator, so later execute calls keep adding to what the caller
        // holds.
        return executionResult;
    }

}
