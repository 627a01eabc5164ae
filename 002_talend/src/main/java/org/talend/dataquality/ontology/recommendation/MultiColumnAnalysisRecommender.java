/*
 * Builds a multi-column data-quality Analysis for a metadata table and fills it with recommended
 * indicators. The newer path first attaches per-column basic statistics, then reads a
 * detected-indicators ontology for each column's matched semantic attribute and adds regex-pattern
 * or built-in indicators with their thresholds. The deprecated path adds statistics, name-matched
 * regex patterns and synonym-based indicators taken from a reference enrichment ontology. Every
 * step writes through one shared AnalysisBaseBuilder. The `analysis` field carries the result
 * between calls, so a statistics step must run before the steps that add to it.
 */
package org.talend.dataquality.ontology.recommendation;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.ObjectProperty;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.rdf.model.Resource;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFolder;
import org.eclipse.emf.common.util.EList;
import org.talend.commons.utils.WorkspaceUtils;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DelimitedFileConnection;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.dependencies.DependenciesHandler;
import org.talend.cwm.helper.ModelElementHelper;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.core.pattern.PatternDefinitionHandler;
import org.talend.dataprofiler.core.ui.utils.ModelElementIndicatorRule;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.analysis.ExecutionLanguage;
import org.talend.dataquality.domain.pattern.Pattern;
import org.talend.dataquality.factories.PatternIndicatorFactory;
import org.talend.dataquality.helpers.AnalysisBaseBuilder;
import org.talend.dataquality.helpers.IndicatorHelper;
import org.talend.dataquality.helpers.MetadataHelper;
import org.talend.dataquality.indicators.BoxIndicator;
import org.talend.dataquality.indicators.IQRIndicator;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorParameters;
import org.talend.dataquality.indicators.IndicatorsFactory;
import org.talend.dataquality.indicators.MaxValueIndicator;
import org.talend.dataquality.indicators.MeanIndicator;
import org.talend.dataquality.indicators.MedianIndicator;
import org.talend.dataquality.indicators.MinValueIndicator;
import org.talend.dataquality.indicators.RangeIndicator;
import org.talend.dataquality.indicators.RegexpMatchingIndicator;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dataquality.ontology.alignment.Metadata2OntologyMapper;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.model.TdOntologyModel;
import org.talend.dataquality.ontology.repository.MetaSemHandler;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.dq.analysis.parameters.ConnectionParameter;
import org.talend.dq.indicators.definitions.DefinitionHandler;
import org.talend.dq.nodes.indicator.type.IndicatorEnum;
import org.talend.repository.ProjectManager;
import org.talend.resource.ResourceManager;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * Multi-column profiling analysis recommender based on simple statistics indicators and patterns.
 */
public class MultiColumnAnalysisRecommender implements IRecommender {

    /**
     * Receives the synonym recommendation map and the details of each created indicator at debug
     * level, and errors for failed initialisation or a missing definition.
     */
    private static final Logger log = Logger.getLogger(MultiColumnAnalysisRecommender.class);

    /**
     * Single builder shared by all suggestion steps; indicators added by later steps land in the
     * analysis it already holds.
     */
    private AnalysisBaseBuilder analysisBuilder = new AnalysisBaseBuilder();

    /**
     * Supplies the workspace regex patterns and the matching of attribute names to patterns for
     * the deprecated regex path.
     */
    private SemanticPatternManager semanticPatternManager = new SemanticPatternManager();

    /**
     * Ontology vocabulary (classes and properties) used to query both the item model and the
     * enrichment model.
     */
    private MetaSemHandler metaSemHandler = MetaSemHandler.INSTANCE;

    /**
     * Last analysis taken from the builder; it is also the guard that keeps initializeAnalysis
     * from creating a second analysis on this instance.
     */
    private Analysis analysis;

    /**
     * Converts the table into an ontology model and lists its attribute individuals, then
     * delegates to suggestSimpleStatistics, which returns the analysis holding one set of basic
     * indicators per column.
     */
    public Analysis suggestBasicAnalyses(MetadataTable table) {

        MetaSemHandler metaSemHndlr = MetaSemHandler.INSTANCE;
        Metadata2OntologyMapper itemTalendOntology = new Metadata2OntologyMapper();

        OntModel modelTalend = itemTalendOntology.getOntology(table);
        List<Individual> listColumns = modelTalend.listIndividuals(metaSemHndlr.classAttribute).toList();

        return suggestSimpleStatistics(listColumns, table);
    }

    /**
     * The order matters: suggestBasicAnalyses creates the analysis in the builder, and
     * addSemanticSuggestions only appends to it and then refreshes the field returned here.
     */
    public Analysis suggestAnalyses(MetadataTable table, OntologyHit currentOntologyHit, Map<String, String> matchedAttributes,
            Map<String, String> currentCategoryMap) {
        // Add basic statistics first
        suggestBasicAnalyses(table);
        // then detect semantic types
        addSemanticSuggestions(table, currentOntologyHit, matchedAttributes, currentCategoryMap);
        return analysis;
    }

    /**
     * Add semantic analysis recommendations to the existing assessment results (currentOntologyHit) for each column of
     * the table (tdTable)
     *
     * @param tdTable
     * @param currentOntologyHit
     * @param matchedAttributes
     * @param currentCategoryMap
     */
    private void addSemanticSuggestions(MetadataTable tdTable, OntologyHit currentOntologyHit,
            Map<String, String> matchedAttributes, Map<String, String> currentCategoryMap) {

        // Load detected indicators ontology
        TdOntologyModel tdModel = TdOntologyModel.loadFromOntologyHit(currentOntologyHit);

        // Each column is resolved to a semantic attribute, tagged with it, and given the
        // indicators the ontology lists for that attribute.
        List<MetadataColumn> columns = tdTable.getColumns();
        for (MetadataColumn tdColumn : columns) {
            // The name is preferred and the label is used only when the name is null, so the same
            // key is used for both lookup maps.
            String columnName = tdColumn.getName() == null ? tdColumn.getLabel() : tdColumn.getName();
            String matchedAttributeName = matchedAttributes.get(columnName);
            // Fallback lookup by category: spaces are stripped from the column's category before
            // it is used as a key, e.g. category "Email Address" looks up "EmailAddress".
            // currentCategoryMap must hold an entry for every column without a direct match,
            // because its value is dereferenced here.
            if (matchedAttributeName == null || "".equals(matchedAttributeName)) {
                String category = currentCategoryMap.get(columnName).replace(" ", "");
                matchedAttributeName = matchedAttributes.get(category);
            }
            // An empty string counts as no match, as does null.
            if (matchedAttributeName != null && !"".equals(matchedAttributeName)) {
                // Tagging happens before any indicator is resolved, so a matched column keeps its
                // SEMANTIC_NAME even when none of its indicators can be created.
                TaggedValueHelper.setTaggedValue(tdColumn, "SEMANTIC_NAME", matchedAttributeName);
                // TODO sort indicators by score
                List<Resource> indicatorResources = tdModel.listIndicators(matchedAttributeName);
                for (Resource indicatorResource : indicatorResources) {
                    // The resource's local name encodes the kind of suggestion in its prefix:
                    // "__PATTERN__" for a regex pattern and "__INDICATOR__" for a built-in
                    // indicator.
                    String suggestion = indicatorResource.getLocalName();
                    // create Indicators and link them to analyzed elements
                    if (suggestion.startsWith("__PATTERN__")) {
                        // Strips the prefix, e.g. "__PATTERN__EMAIL" yields the semantic label
                        // "EMAIL" for the pattern lookup.
                        String patternId = suggestion.substring("__PATTERN__".length());
                        // lookup pattern
                        Pattern pattern = PatternDefinitionHandler.getInstance()
                                .getPatternDefinitionBySemanticLabel(patternId);
                        // if pattern can be found in Patterns,
                        if (pattern != null) {
                            // clone pattern
                            RegexpMatchingIndicator suggestedIndicator = PatternIndicatorFactory
                                    .createRegexpMatchingIndicator(pattern);
                            // Thresholds are read from the same ontology resource that suggested
                            // the pattern.
                            suggestIndicatorThresholds(tdModel, indicatorResource, suggestedIndicator);
                            // A pattern with no definition is skipped silently, with no indicator
                            // added.
                            analysisBuilder.addAndLinkElementToAnalyze(tdColumn, new Indicator[] { suggestedIndicator });
                        }
                    } else if (suggestion.startsWith("__INDICATOR__")) {
                        // if indicators, then
                        // look for indicator definition
                        String indicatorID = tdModel.getIndicatorIDRemovePrefix(currentOntologyHit.concept, matchedAttributeName,
                                suggestion);
                        // A null definition skips the suggestion with no message; only a missing
                        // enum is reported.
                        IndicatorDefinition definition = DefinitionHandler.getInstance()
                                .getIndicatorDefinitionBySemanticLabel(indicatorID);
                        if (definition != null) {
                            // The enum is looked up by display label, built by turning underscores
                            // into spaces, e.g. "Row_Count" becomes "Row Count".
                            IndicatorEnum indiEnum = IndicatorEnum.findIndicatorEnumByLabel(indicatorID.replace("_", " "));// hard coded.
                            if (indiEnum != null) {
                                // Indicators that the SQL pattern rule does not allow for this
                                // column are dropped before anything is instantiated.
                                if (!ModelElementIndicatorRule.patternRule(indiEnum, tdColumn, ExecutionLanguage.SQL)) {
                                    continue;
                                }
                                // instantiate indicator
                                Indicator suggestedIndicator = (Indicator) IndicatorsFactory.eINSTANCE.create(indiEnum
                                        .getIndicatorType());
                                // add thresholds if necessary
                                suggestIndicatorThresholds(tdModel, indicatorResource, suggestedIndicator);

                                // A box indicator is a composite: each of its aggregated
                                // definitions is built here and wired into the matching slot of
                                // the box.
                                if (suggestedIndicator instanceof BoxIndicator) {
                                    // If current indicator is boxIndicator
                                    EList<IndicatorDefinition> aggregatedDefinitions = definition.getAggregatedDefinitions();
                                    for (IndicatorDefinition aggreIndiDefinition : aggregatedDefinitions) {
                                        // The aggregated definition's name is used directly as the
                                        // enum label; this branch has no null check on the result.
                                        IndicatorEnum aggreIndiEnum = IndicatorEnum
                                                .findIndicatorEnumByLabel(aggreIndiDefinition.getName());
                                        Indicator aggreIndicator = (Indicator) IndicatorsFactory.eINSTANCE.create(aggreIndiEnum
                                                .getIndicatorType());
                                        // IQR is tested inside the range branch, so an
                                        // IQRIndicator gets its lower and upper sub-indicators
                                        // filled in before it is stored as the box's IQR and not
                                        // as its range.
                                        if (aggreIndicator instanceof RangeIndicator) {
                                            createRangeSubIndicator(tdModel, aggreIndiDefinition, indicatorResource,
                                                    aggreIndicator, currentOntologyHit.concept, matchedAttributeName);
                                            if (aggreIndicator instanceof IQRIndicator) {
                                                ((BoxIndicator) suggestedIndicator).setIQR((IQRIndicator) aggreIndicator);
                                            } else {
                                                ((BoxIndicator) suggestedIndicator)
                                                        .setRangeIndicator((RangeIndicator) aggreIndicator);
                                            }
                                        } else if (aggreIndicator instanceof MeanIndicator) {
                                            ((BoxIndicator) suggestedIndicator).setMeanIndicator((MeanIndicator) aggreIndicator);
                                        } else if (aggreIndicator instanceof MedianIndicator) {
                                            ((BoxIndicator) suggestedIndicator).setMedianIndicator((MedianIndicator) aggreIndicator);
                                        }
                                    }
                                } else if (suggestedIndicator instanceof RangeIndicator) {
                                    // A plain range indicator gets its min/max (or quartile)
                                    // sub-indicators and their thresholds from the definition's
                                    // aggregated definitions.
                                    createRangeSubIndicator(tdModel, definition, indicatorResource, suggestedIndicator,
                                            currentOntologyHit.concept, matchedAttributeName);
                                }
                                // A min or max suggestion is merged into a range indicator already
                                // in the results when one exists, and is then not added as a
                                // separate indicator.
                                if (isRangeIndicatorAlreadyAdded(analysisBuilder.getAnalysis().getResults().getIndicators(),
                                        suggestedIndicator)) {
                                    continue;
                                }
                                analysisBuilder.addAndLinkElementToAnalyze(tdColumn, new Indicator[] { suggestedIndicator });
                            } else {
                                // Goes to standard error, not the class logger.
                                System.err.println("indiEnum is null for indicator definition: " + definition.getName());
                            }
                        }
                    }
                }
            } else {
                // if not detected, fall-back to semantic category
                TaggedValueHelper.setTaggedValue(tdColumn, "SEMANTIC_NAME", currentCategoryMap.get(columnName));
            }
        }

        // The field is refreshed so that suggestAnalyses returns the analysis as it stands after
        // the semantic additions.
        analysis = analysisBuilder.getAnalysis();
    }

    /**
     * Copies a min or max suggestion's parameters into the first RangeIndicator found among all
     * result indicators: its lower value for a min, its upper value for a max. It returns true as
     * soon as one range is found. Any other indicator type, or a list with no range, gives false.
     */
    private boolean isRangeIndicatorAlreadyAdded(EList<Indicator> indicators, Indicator suggestedIndicator) {
        // Both flags are computed once; only these two indicator types can be merged.
        boolean isMin = suggestedIndicator instanceof MinValueIndicator;
        boolean isMax = suggestedIndicator instanceof MaxValueIndicator;
        if (isMin || isMax) {
            for (Indicator indi : indicators) {
                if (indi instanceof RangeIndicator) {
                    // if the suggested indicator is a min indicator
                    if (isMin) {
                        // update lower indicator
                        ((RangeIndicator) indi).getLowerValue().setParameters(suggestedIndicator.getParameters());
                        return true;
                    } else {
                        // update upper indicator
                        ((RangeIndicator) indi).getUpperValue().setParameters(suggestedIndicator.getParameters());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fills both ends of a range indicator from the definition's aggregated definitions. Max-value
     * and upper-quartile definitions become the upper value and every other known definition
     * becomes the lower value, so the created types must be MaxValueIndicator or MinValueIndicator
     * subtypes for the casts to succeed. Each sub-indicator gets thresholds from its own ontology
     * individual, found through an ID built from the concept, the matched attribute and the
     * sub-indicator's label.
     */
    protected void createRangeSubIndicator(TdOntologyModel tdModel, IndicatorDefinition definition,
            Resource rangeIndicatorResource, Indicator rangeIndicator, String concept, String matchedAttributeName) {
        EList<IndicatorDefinition> aggregatedDefinitions = definition.getAggregatedDefinitions();
        for (IndicatorDefinition aggreIndiDefinition : aggregatedDefinitions) {
            IndicatorEnum aggreIndiEnum = IndicatorEnum.findIndicatorEnumByLabel(aggreIndiDefinition.getName());
            // Aggregated definitions whose name matches no enum label are skipped.
            if (aggreIndiEnum != null) {
                Indicator aggreIndicator = (Indicator) IndicatorsFactory.eINSTANCE.create(aggreIndiEnum.getIndicatorType());
                if (StringUtils.equals(aggreIndiEnum.getLabel(), IndicatorEnum.MaxValueIndicatorEnum.getLabel())
                        || StringUtils.equals(aggreIndiEnum.getLabel(), IndicatorEnum.UpperQuartileIndicatorEnum.getLabel())) {
                    ((RangeIndicator) rangeIndicator).setUpperValue((MaxValueIndicator) aggreIndicator);
                    String maxID = tdModel.getIndicatorIDWithPrefix(concept, matchedAttributeName, aggreIndiEnum.getLabel());
                    suggestIndicatorThresholds(tdModel, tdModel.getIndicatorIndividual(matchedAttributeName, maxID),
                            aggreIndicator);
                } else {
                    ((RangeIndicator) rangeIndicator).setLowerValue((MinValueIndicator) aggreIndicator);
                    String minID = tdModel.getIndicatorIDWithPrefix(concept, matchedAttributeName, aggreIndiEnum.getLabel());
                    suggestIndicatorThresholds(tdModel, tdModel.getIndicatorIndividual(matchedAttributeName, minID), aggreIndicator);
                }
            }
        }
    }

    /**
     * Copies up to four thresholds from an ontology indicator resource onto the indicator's
     * parameters. Absolute values pass through as strings and percentages as Double strings, e.g.
     * 0.95 becomes "0.95". When all four are null the parameters are left untouched, and none are
     * created.
     */
    private void suggestIndicatorThresholds(TdOntologyModel tdModel, Resource indicatorResource, Indicator indicator) {
        String lowerThreshold = tdModel.getLowerThreshold(indicatorResource);
        String upperThreshold = tdModel.getUpperThreshold(indicatorResource);
        Double lowerPercentageThreshold = tdModel.getLowerPercentageThreshold(indicatorResource);
        Double upperPercentageThreshold = tdModel.getUpperPercentageThreshold(indicatorResource);
        IndicatorParameters indiParams = indicator.getParameters();
        if (lowerThreshold != null || upperThreshold != null || lowerPercentageThreshold != null
                || upperPercentageThreshold != null) {
            // Parameters are created only when there is a threshold to store, so indicators
            // without thresholds keep a null parameter object.
            if (indiParams == null) {
                indiParams = IndicatorsFactory.eINSTANCE.createIndicatorParameters();
                indicator.setParameters(indiParams);
            }
            // Both setters are called even when only one kind of threshold is present; the missing
            // bounds are passed on as null.
            IndicatorHelper.setIndicatorThreshold(indiParams, lowerThreshold, upperThreshold);
            IndicatorHelper.setIndicatorThresholdInPercent(indiParams,
                    lowerPercentageThreshold == null ? null : lowerPercentageThreshold.toString(),
                    upperPercentageThreshold == null ? null : upperPercentageThreshold.toString());
        } // else do nothing and do not change original parameters
    }

    /**
     * Deprecated path with three stages in order: statistics for every column, regex patterns
     * matched by attribute name, then indicators found through the enrichment model's synonyms.
     */
    @Deprecated
    @Override
    public Analysis suggestAnalyses(MetadataTable table, OntModel modelTalend, OntModel modelRef, Set<String> conceptsMatch)
            throws Exception {

        MetaSemHandler metaSemHndlr = MetaSemHandler.INSTANCE;
        List<Individual> listColumns = modelTalend.listIndividuals(metaSemHndlr.classAttribute).toList();
        // Must run first: it creates the analysis that the regex and synonym steps reattach to the
        // builder.
        suggestSimpleStatistics(listColumns, table);
        // Errors from the pattern folder or from matching are printed and ignored, so the synonym
        // step still runs on the statistics-only analysis.
        try {

            IFolder regexFolder = ResourceManager.getPatternRegexFolder();
            File directoryregex = WorkspaceUtils.ifolderToFile(regexFolder);

            List<Pattern> listPattern = this.semanticPatternManager.getSimilarRegex(directoryregex);
            this.getSimilarRegextoAttributes(conceptsMatch, table, listPattern);
        } catch (Exception e) {

            e.printStackTrace();
        }

        // Its return value is the builder's analysis; the field itself is not refreshed on this
        // path.
        Analysis analysis2 = analysisForSynEntities(modelTalend, modelRef, table);
        return analysis2;
    }

    /**
     * Analysis of matching terms
     *
     * @param listAttributes
     * @param tdTable
     */
    @Override
    public Analysis suggestSimpleStatistics(List<Individual> listAttributes, MetadataTable tdTable) {
        // Create common simple stats analysis
        initializeAnalysis(tdTable);

        // The attribute list passed in is not read here; indicators are chosen per column from the
        // column metadata.
        List<MetadataColumn> columns = tdTable.getColumns();

        // Used both to choose the execution language and as the analysis dependency target.
        Connection connection = ModelElementHelper.getConnection(tdTable);
        boolean typeDateExist = false;
        if (!columns.isEmpty()) {
            for (MetadataColumn tdColumn : columns) {
                // The column's own metadata decides which indicators it gets.
                Indicator[] indicators = SelectedIndicators.adequateIndicators(tdColumn);
                // add columns and indicators to analysis
                analysisBuilder.addAndLinkElementToAnalyze(tdColumn, indicators);
            }
        }
        analysis = analysisBuilder.getAnalysis();
        // Analyses over a delimited file connection are switched to Java execution; otherwise the
        // builder's default language is kept.
        if (typeDateExist || DelimitedFileConnection.class.isInstance(connection)) {
            analysis.getParameters().setExecutionLanguage(ExecutionLanguage.JAVA);
        }

        // init basic analysis info
        ConnectionParameter analysisParameter = new AnalysisParameter();
        MetadataHelper.setDevStatus(analysis, analysisParameter.getStatus());
        // The author is the login of the current project's author, so a current project must be
        // open.
        MetadataHelper.setAuthor(analysis, ProjectManager.getInstance().getCurrentProject().getAuthor().getLogin());
        MetadataHelper.setPurpose("", analysis); //$NON-NLS-1$
        MetadataHelper.setDescription("", analysis); //$NON-NLS-1$
        // Empty purpose and description, version "0.1".
        MetadataHelper.setVersion("0.1", analysis); //$NON-NLS-1$

        // Records that the analysis depends on the table's connection.
        DependenciesHandler.getInstance().setDependencyOn(analysis, connection);

        return analysis;
    }

    /**
     * Adds one regex indicator to each column whose label matches, ignoring case, an attribute
     * that the pattern manager matched to a pattern.
     */
    @Deprecated
    @Override
    public Analysis getSimilarRegextoAttributes(Set<String> conceptsMatch, MetadataTable tdTable, List<Pattern> listPattern)
            throws Exception {
        // Puts the stored analysis back into the builder, so this method only extends the analysis
        // made by an earlier statistics step.
        analysisBuilder.setAnalysis(this.analysis);
        Map<String, Pattern> listRegex = this.semanticPatternManager.getMatchingAtributes(conceptsMatch, listPattern, tdTable);

        List<MetadataColumn> columns = tdTable.getColumns();
        verifyExistingIndicator(analysisBuilder.getAnalysis());
        if (!columns.isEmpty() && listRegex != null) {

            // A new list is built per map entry, so each matching column receives exactly one
            // regex indicator.
            for (Map.Entry<String, Pattern> e : listRegex.entrySet()) {
                String attribute = e.getKey();
                Pattern reg = e.getValue();
                List<Indicator> indicators = new ArrayList<Indicator>();
                for (MetadataColumn tdColumn : columns) {
                    // Only the first column with a matching label gets the pattern, because of the
                    // break below.
                    if (tdColumn.getLabel().equalsIgnoreCase(attribute)) {
                        indicators.add(createIndicatorFromPattern(reg));
                        // Removes the used pattern from the caller's list, which therefore shrinks
                        // as patterns are assigned.
                        listPattern.remove(reg);
                        analysisBuilder.addAndLinkElementToAnalyze(tdColumn, indicators.toArray(new Indicator[0]));
                        break;
                    }
                }
            }
        }

        // The same analysis object the builder was given, now extended.
        Analysis analysisWithRegex = analysisBuilder.getAnalysis();
        return analysisWithRegex;
    }

    /**
     * Suggest indicators for entities. The indicators assigned to these entities are retrieved from the enrichment
     * model.
     *
     * @param modelTalend
     * @param modelEnrichRef
     * @param tdTable
     * @throws Exception
     */
    @Deprecated
    @Override
    public Analysis analysisForSynEntities(OntModel modelTalend, OntModel modelEnrichRef, MetadataTable tdTable) throws Exception {
        MetaSemHandler metaSemHandler = MetaSemHandler.INSTANCE;
        ModelElement elementsAnalysed = null;
        Indicator[] indicators = null;

        // Continues on the analysis produced by the earlier steps.
        analysisBuilder.setAnalysis(this.analysis);

        // One space-joined string of indicator names without whitespace; it is built once and not
        // updated as indicators are added below.
        String allIndicators = verifyExistingIndicator(analysisBuilder.getAnalysis());
        List<Individual> listAttributesReferential = modelEnrichRef.listIndividuals(metaSemHandler.classAttribute).toList();
        List<Individual> listAttributesItemTalend = modelTalend.listIndividuals(metaSemHandler.classAttribute).toList();
        // list of indicators
        List<Individual> listIndicator = modelEnrichRef.listIndividuals(metaSemHandler.classIndicator).toList();
        // Adds individuals of the indicator class's subclass to the candidate indicators.
        listIndicator.addAll(modelEnrichRef.listIndividuals(metaSemHandler.classIndicator.getSubClass()).toList());
        List<MetadataColumn> columns = tdTable.getColumns();
        if (!columns.isEmpty()) {
            // Maps each item attribute to the enrichment indicators attached to its synonym.
            Map<Individual, List<Individual>> recommenderIndicatorAtt = recommendSynAnalysisForAtt(listAttributesItemTalend,
                    listAttributesReferential, listIndicator);

            for (Map.Entry<Individual, List<Individual>> e : recommenderIndicatorAtt.entrySet()) {
                Individual attribute = e.getKey();
                List<Individual> indicatorsL = e.getValue();
                if (indicatorsL != null) {
                    for (MetadataColumn tdColumn : columns) {
                        elementsAnalysed = tdColumn;
                        // add a new indicator if it was not added previously to the repository
                        // do not add it if it is already added
                        String nameCol = tdColumn.getLabel();
                        // Compares against the attribute individual's string form, ignoring case.
                        if (nameCol.equalsIgnoreCase(attribute.toString())) {
                            for (Individual indicator : indicatorsL) {
                                indicators = null;
                                // A substring test on the joined names: e.g. with "RowCount
                                // NullCount " already present, a candidate named "Count" is found
                                // inside that string and skipped.
                                if (!allIndicators.contains(indicator.getPropertyValue(metaSemHandler.propertyNameIndicator)
                                        .toString())) { // new indicator
                                    indicators = createIndicatorTalend(indicator);
                                }
                                if (indicators != null) {
                                    analysisBuilder.addAndLinkElementToAnalyze(elementsAnalysed, indicators);
                                }

                            }
                        }
                        // only the first column is examined
                        break;
                    }
                }
            }
        }
        // The builder's analysis, extended in place; the field is not reassigned.
        Analysis analysisWithSynonymService = analysisBuilder.getAnalysis();
        return analysisWithSynonymService;
    }

    /**
     * When the synonym service of enrichechment is enabled (MUST) recommend the list of indicators for each attribute.
     *
     *
     * @param listIndivIT the list of attributes on ItemTalend
     * @param listIndRefL the list of attributes on referential
     * @param listIndic the list of indicators in enrechment file
     * @return the recommended indicators for each attribute
     */
    @Deprecated
    public Map<Individual, List<Individual>> recommendSynAnalysisForAtt(List<Individual> listIndivIT, List<Individual> listIndRefL,
            List<Individual> listIndic) {
        Property analysedElt = metaSemHandler.propertyAnalysedElement;
        ObjectProperty hasSyn = metaSemHandler.synAttributeProp;
        ObjectProperty propertyHasIndicator = metaSemHandler.propertyHasIndicator;
        Map<Individual, List<Individual>> recommendedIndicatorAtt = new HashMap<>();

        for (Individual attributeIT : listIndivIT) {
            for (Individual attributeREF : listIndRefL) {
                // Compares the reference local name against the item individual's full string
                // form.
                if (attributeREF.getLocalName().equalsIgnoreCase(attributeIT.toString())) { // MUST have the
                                                                                            // same name
                    if (attributeREF.getPropertyValue(hasSyn) != null) { // contains a synonym in the enrichment file
                        RDFNode synAttribute = attributeREF.getPropertyValue(hasSyn);
                        List<Individual> listIndicators = new ArrayList<>();

                        for (Individual indicator : listIndic) {
                            if (indicator.hasProperty(analysedElt)) {
                                RDFNode attWithIndicator = indicator.getPropertyValue(analysedElt);
                                if (synAttribute.toString().equalsIgnoreCase(attWithIndicator.toString())) {
                                    listIndicators.add(indicator);
                                }
                            }
                        }
                        recommendedIndicatorAtt.put(attributeIT, listIndicators);
                    }
                    // Stops at the first name match even when it has no synonym, so later
                    // reference attributes with the same name are never examined.
                    break;
                }
            }
        }

        // Debug info:
        log.debug("propose the list of indicators: " + recommendedIndicatorAtt);
        return recommendedIndicatorAtt;
    }

    @Deprecated
    private Indicator createIndicatorFromPattern(Pattern pattern) {
        // Each call creates a new regex-matching indicator from the given pattern.
        RegexpMatchingIndicator indicator = PatternIndicatorFactory.createRegexpMatchingIndicator(pattern);
        return indicator;
    }

    /**
     * Turns each enrichment individual into a Talend indicator, in iteration order, into an array
     * of the same size. An individual whose class is "RegexpMatching" is first matched against the
     * workspace patterns by whitespace-free name, ignoring case. Otherwise, or when no pattern
     * matches, the indicator is resolved from its name property through createIndicator. Each
     * result is renamed from its local name and given its default definition.
     */
    @Deprecated
    public Indicator[] createListIndicatorTalend(Collection<Individual> listIndic) throws Exception {
        Indicator[] indicators = new Indicator[listIndic.size()];
        int i = 0;
        for (Individual indic : listIndic) {
            // The name property must be present, since its value is dereferenced.
            String nameIndi = indic.getPropertyValue(metaSemHandler.propertyNameIndicator).toString();
            String classParent = indic.getOntClass().getLocalName();
            log.debug("indicator name " + indic.getLocalName() + " name indicator " + nameIndi + " parent name " + classParent);
            Indicator indicator = null;
            if ("RegexpMatching".equals(classParent)) {
                // The pattern folder is read again for every RegexpMatching individual in the
                // collection.
                IFolder regexFolder = ResourceManager.getPatternRegexFolder();
                File directoryregex = WorkspaceUtils.ifolderToFile(regexFolder);
                List<Pattern> listPattern = this.semanticPatternManager.getSimilarRegex(directoryregex);
                for (Pattern p : listPattern) {
                    if (removeSpaces(p.getName()).equalsIgnoreCase(nameIndi)) {
                        indicator = createIndicatorFromPattern(p);
                        break;
                    }
                }
            }

            // Frequency names lose "Table" before enum resolution, e.g. "LowFrequencyTable"
            // becomes "LowFrequency" and then "LowFrequencyIndicatorEnum".
            if (indicator == null && nameIndi.contains("Frequency")) {
                nameIndi = nameIndi.replace("Table", ""); // temporaire a retirer pour le nom
                indicator = createIndicator(nameIndi);
            } else if (indicator == null) {
                indicator = createIndicator(nameIndi);
            }
            // Builds the display name by putting a space before every uppercase letter after the
            // first, e.g. "RowCount" becomes "Row Count".
            StringBuffer buf = new StringBuffer();
            for (int j = 0; j < indic.getLocalName().length(); j++) {
                char c = indic.getLocalName().charAt(j);
                if (Character.isUpperCase(c) && j != 0) {
                    buf.append(" "); //$NON-NLS-1$
                }
                buf.append(c);
            }
            String nameIndicator = buf.toString();
            indicator.setName(nameIndicator);
            // A missing default definition is only logged; the indicator is still returned.
            if (!DefinitionHandler.getInstance().setDefaultIndicatorDefinition(indicator)) {
                log.error("Indicator definiton is null for the " + indicator.getName());
            }
            indicators[i] = indicator;
            i++;
        }
        return indicators;
    }

    /**
     * Instantiate a defined indicator class as a Talend Indicator (EMF object)
     *
     * @param indicator
     * @return an indicator instantiated from this class
     * @throws Exception
     */
    public Indicator[] createIndicatorTalend(Individual indicator) throws Exception {
        // Wraps one individual in a singleton list and reuses the list conversion.
        return this.createListIndicatorTalend(Collections.singletonList(indicator));
    }

    /**
     * Creates a MULTIPLE_COLUMN analysis named "Analysis_<connection name>_<table
     * label>_<yyyyMMdd_HHmmss>" only while the field is null. Later calls on the same instance
     * keep adding to the analysis already in the builder.
     */
    private void initializeAnalysis(MetadataTable tdTable) {
        if (this.analysis == null) {
            AnalysisType type = AnalysisType.MULTIPLE_COLUMN;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss"); //$NON-NLS-1$
            String nameAnalysis = "Analysis_" //$NON-NLS-1$
                    + tdTable.getConnection().getName() + '_' + tdTable.getLabel() + '_' + sdf.format(Calendar.getInstance().getTime());
            boolean initialize = analysisBuilder.initializeAnalysis(nameAnalysis, type);

            // A failure is only logged; later steps then use whatever analysis the builder holds.
            if (!initialize) {
                log.error("cannot initialize the analysis of type " + type);
            }
        }
    }

    /**
     * Joins the analysis's indicator names, whitespace removed, each followed by a space, e.g.
     * "Row Count" and "Null Count" give "RowCount NullCount ". With no indicators it returns "".
     */
    private String verifyExistingIndicator(Analysis anal) { // from analysis
        String allIndicators = "";
        for (Indicator indicator : anal.getResults().getIndicators()) {
            String indivAttName = removeSpaces(indicator.getName());
            allIndicators = allIndicators + indivAttName + " ";
        }
        return allIndicators;
    }

    /**
     * Removes every POSIX whitespace character, not just spaces, e.g. tabs and line breaks too.
     */
    private static String removeSpaces(String s) {
        return s.replaceAll("\\p{Space}", "");
    }

    /**
     * A null name yields a plain generic indicator. Otherwise the name plus "IndicatorEnum" is
     * used as an enum constant name, e.g. "RowCount" becomes "RowCountIndicatorEnum", and the EMF
     * factory instantiates that enum's indicator type.
     */
    private Indicator createIndicator(String indicatorName) {
        if (indicatorName == null) {
            return IndicatorsFactory.eINSTANCE.createIndicator();
        }
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < indicatorName.length(); i++) {
            char c = indicatorName.charAt(i);
            if (Character.isUpperCase(c) && i != 0) {
                buf.append(" "); //$NON-NLS-1$
            }
            buf.append(c);
        }

        String enumValue = indicatorName + "IndicatorEnum";
        log.debug("buf.toString() " + enumValue);
        IndicatorEnum indEnum = IndicatorEnum.valueOf(enumValue);
        if (indEnum == null && "RegexpMatchingIndicatorEnum".equals(enumValue)) {
            indEnum = IndicatorEnum.RegexpMatchingIndicatorEnum;
        }
        Indicator indicator = (Indicator) IndicatorsFactory.eINSTANCE.create(indEnum.getIndicatorType());
        return indicator;
    }

}
