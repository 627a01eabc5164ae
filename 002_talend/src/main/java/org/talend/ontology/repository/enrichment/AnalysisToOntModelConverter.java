/*
 * Turns a data quality analysis into a new OWL ontology model and keeps a shared reference
 * repository model from holding stale copies of the same analysis. For each indicator it finds the
 * analysed column's attribute in the table's ontology, then builds an indicator individual, an
 * optional threshold individual and one or more result individuals, all linked to a new analysis
 * individual. Before each new individual is added, any repository individual with the same local
 * name is removed. An earlier individual named after the analysis loses its indicator, threshold
 * and result links. The repository is loaded once per converter, read and pruned by each
 * conversion, and reachable through getRepository or written out by saveNewRepository.
 */
package org.talend.ontology.repository.enrichment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.ObjectProperty;
import org.apache.jena.ontology.OntClass;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.ProfileRegistry;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.util.iterator.ExtendedIterator;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.helper.ColumnHelper;
import org.talend.cwm.relational.RelationalPackage;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisResult;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.helpers.AnalysisHelper;
import org.talend.dataquality.helpers.IndicatorHelper;
import org.talend.dataquality.indicators.FrequencyIndicator;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorParameters;
import org.talend.dataquality.indicators.RegexpMatchingIndicator;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dataquality.indicators.sql.UserDefIndicator;
import org.talend.dataquality.indicators.sql.util.IndicatorSqlSwitch;
import org.talend.dataquality.indicators.util.IndicatorsSwitch;
import org.talend.dataquality.ontology.alignment.Metadata2OntologyMapper;
import org.talend.dataquality.ontology.alignment.OntologyHandler;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.ontology.repository.MetaSemHandler;
import org.talend.dataquality.ontology.repository.PluginConstants;

import orgomg.cwm.objectmodel.core.ModelElement;

public class AnalysisToOntModelConverter {

    private static final Logger log = Logger.getLogger(AnalysisToOntModelConverter.class);

    /**
     * Reference model loaded once in the constructor; conversions only remove individuals from it,
     * and getRepository hands out this same instance.
     */
    private OntModel repository;

    private MetaSemHandler metaSemHndlr = MetaSemHandler.INSTANCE;

    /**
     * Set from the handler at the start of each conversion and used to strip a previous analysis
     * individual's links.
     */
    private ObjectProperty usedIndicator;

    private Property thresIndicator;

    private Property resultIndicator;

    /**
     * Builds the table ontology that getOntoTable saves and convertAnalysisToOnto reloads.
     */
    private Metadata2OntologyMapper metadata2OntologyMapper = new Metadata2OntologyMapper();

    public AnalysisToOntModelConverter() {
        super();
        repository = OntologyIO.getModelRef();
    }

    /**
     * 
     * @param analysis
     * @return model based on analysis
     * @throws FileNotFoundException
     */
    public OntModel convertAnalysisToOnto(Analysis analysis) throws FileNotFoundException {
        // The returned model starts empty here; a null analysis gets it back with nothing added.
        OntModel modelAnalysis = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);

        OntologyHandler ontoRefAnalysis = new OntologyHandler();

        Property describeRelation = metaSemHndlr.describeProp;
        Property synAttRelation = metaSemHndlr.synAttributeProp;

        // These repository lists are snapshots taken once per call. Removals made later in the
        // call delete statements from the repository but leave these Java lists as they were.
        List<Individual> listSynAttribute = repository.listIndividuals(metaSemHndlr.classSYNAttribute).toList();

        // Holds every repository individual and decides below whether a table attribute is reused
        // from the repository or copied into the new model.
        List<Individual> listInstRef = repository.listIndividuals().toList();

        List<Individual> listUsedIndicator = repository.listIndividuals(metaSemHndlr.classIndicator).toList();
        List<Individual> listUsedResults = repository.listIndividuals(metaSemHndlr.classResultsIndicator).toList();
        List<Individual> listUsedThreshold = repository.listIndividuals(metaSemHndlr.classIndicatorThreshold).toList();

        ExtendedIterator<ObjectProperty> listOP = repository.listObjectProperties();
        List<ObjectProperty> listIP = listOP.toList();
        usedIndicator = metaSemHndlr.propertyUsedIndicator;
        thresIndicator = metaSemHndlr.propertyHasIndicatorThreshold;
        resultIndicator = metaSemHndlr.propertyResultsInd;
        // Only analysis individuals; their local names are compared with the analysis name to find
        // an earlier conversion of the same analysis.
        List<Individual> listInstancesAnalysis = repository.listIndividuals(metaSemHndlr.classAnalysis).toList();
        // Each counter starts at 1 on every call. i numbers Freq, j Match and k RV results; l, m,
        // q and p number indicators by class. Names start with the analysis name, so only the
        // same analysis's earlier results are replaced. For example, the first two frequency
        // results of analysis "a" are a_Freq1 and a_Freq2.
        int i = 1;
        int j = 1;
        int k = 1;
        int l = 1;
        int m = 1;
        int q = 1;
        int p = 1;

        log.debug("\t## analysis " + analysis);
        if (analysis != null) {
            String analysisName = analysis.getName();
            for (Individual InstanceAnalysis : listInstancesAnalysis) { // removing
                // existing
                // instances
                if (InstanceAnalysis.getLocalName().equals(analysisName)) {
                    // The three link kinds are dropped first, then remove() deletes the remaining
                    // statements about the individual itself.
                    InstanceAnalysis.removeAll(usedIndicator);
                    InstanceAnalysis.removeAll(thresIndicator);
                    InstanceAnalysis.removeAll(resultIndicator);
                    InstanceAnalysis.remove();

                }
            }
            // Results must be present here, since their indicator list drives the main loop, one
            // pass per indicator.
            AnalysisResult resultAnalysis = analysis.getResults();

            AnalysisType type = AnalysisHelper.getAnalysisType(analysis);
            String typeAnal = type == null ? null : type.getName();
            log.debug("### typeAnal: " + typeAnal);
            EList<Indicator> listIndicator = resultAnalysis.getIndicators();
            Iterator<Indicator> itI = listIndicator.iterator();
            // The analysis name is used directly as the individual's URI, and every indicator that
            // completes the loop is linked to this one individual.
            Individual instanceAnalysis = modelAnalysis.createIndividual(analysisName, metaSemHndlr.classAnalysis);
            instanceAnalysis.addProperty(metaSemHndlr.propertyNameAnalysis, analysisName);
            instanceAnalysis.addProperty(metaSemHndlr.propertyTypeAnalysis, typeAnal);
            while (itI.hasNext()) {
                Indicator indicator = itI.next();
                IndicatorDefinition indDefinition = indicator.getIndicatorDefinition();
                String nameWithSpaceIndicator = indicator.getName();
                // Whitespace is stripped so the name can form a class name and individual names;
                // for example "Row Count" becomes RowCount.
                String nameIndicator = removeSpaces(nameWithSpaceIndicator);
                ModelElement element = indicator.getAnalyzedElement();
                String nameAElement = element.getName();

                ExtendedIterator<OntClass> list1 = repository.listNamedClasses();
                List<OntClass> list = list1.toList();
                OntClass classSubIndicator = null;
                // There is no break, so if several classes qualify the last one listed wins; for
                // RowCount the class sought is ClassRowCount. When none is found, the indicator
                // falls into the regexp, user-defined or plain indicator class further down.
                for (OntClass classP : list) {
                    if (classP.getLocalName().equals("Class" + nameIndicator)) {
                        classSubIndicator = classP;
                    }
                }

                // The table ontology is rebuilt and saved for every indicator, then read back from
                // the saved file, and the reloaded copy is the one searched for attributes. A
                // missing file is printed and rethrown, ending the conversion.
                OntModel ontTable = null;
                try {
                    ontTable = getOntoTable(analysis);
                } catch (FileNotFoundException e1) {
                    e1.printStackTrace();
                    throw e1;
                }
                ontTable = OntologyIO.loadOntModel(saveOntoAnalysis(ontTable));

                ExtendedIterator<Individual> listItemInst = ontTable.listIndividuals(metaSemHndlr.classAttribute);

                Individual instanceAttItemT = null;
                // Only attributes whose local name equals the analysed element's name count. One
                // the repository already holds is reused and ends the search. Otherwise a new
                // attribute is made in the output model, carrying the source's describe value and
                // a synonym link to each repository synonym whose local name matches ignoring
                // case.
                for (Individual indivAtt : listItemInst.toList()) {
                    if (indivAtt.getLocalName().equals(nameAElement)) {
                        if (listInstRef.contains(indivAtt)) {
                            instanceAttItemT = indivAtt;
                            break;
                        }
                        instanceAttItemT = modelAnalysis.createIndividual(nameAElement, metaSemHndlr.classAttribute);

                        instanceAttItemT.addProperty(describeRelation, indivAtt.getPropertyValue(describeRelation));
                        Iterator iterator = listSynAttribute.iterator();
                        while (iterator.hasNext()) {
                            Individual indvAttibute = (Individual) iterator.next();
                            if (instanceAttItemT.getLocalName().equalsIgnoreCase(indvAttibute.getLocalName())) {
                                instanceAttItemT.addProperty(synAttRelation, indvAttibute);
                            }
                        }
                    }
                }
                // Without a matching attribute the whole conversion stops and returns null,
                // dropping the indicators already built for this analysis.
                if (instanceAttItemT == null) {
                    System.err.println("analysed element " + nameAElement + " does not match with column attribute");
                    return null;
                }
                IndicatorParameters param = indicator.getParameters();

                // Each EMF switch returns the indicator typed as its kind, or null from the
                // default case when it is of another kind. These three results choose the result
                // and indicator classes below.
                IndicatorsSwitch<FrequencyIndicator> freq = new IndicatorsSwitch<FrequencyIndicator>() {

                    @Override
                    public FrequencyIndicator caseFrequencyIndicator(FrequencyIndicator object) {
                        return object;
                    }

                };
                FrequencyIndicator freqInd = freq.doSwitch(indicator);
                IndicatorsSwitch<RegexpMatchingIndicator> match = new IndicatorsSwitch<RegexpMatchingIndicator>() {

                    @Override
                    public RegexpMatchingIndicator caseRegexpMatchingIndicator(RegexpMatchingIndicator object) {
                        return object;
                    }
                };
                RegexpMatchingIndicator matchInd = match.doSwitch(indicator);

                IndicatorSqlSwitch<UserDefIndicator> udi = new IndicatorSqlSwitch<UserDefIndicator>() {
                    @Override
                    public UserDefIndicator caseUserDefIndicator(UserDefIndicator object) {
                        return object;
                    }

                };
                UserDefIndicator udiInd = udi.doSwitch(indicator);

                String vmin = null;
                String vmax = null;
                Individual instanceThresholdInd = null;
                String ni = "";

                // A threshold individual is made only when the indicator has parameters with a
                // valid domain and the helper returns thresholds; index 0 is read as the minimum
                // and index 1 as the maximum.
                if (param != null && indicator.getParameters().getIndicatorValidDomain() != null) {

                    String[] thresholds = IndicatorHelper.getIndicatorThreshold(indicator);

                    if (thresholds != null) {
                        // The name takes the first two letters of the column and letters 0 and 3
                        // of the indicator. For example, column "city" with indicator "RowCount"
                        // gives "ThresRCci". Letters missing from a shorter column or indicator name
                        // are left out.
                        ni = nameAElement.substring(0, Math.min(2, nameAElement.length()));
                        String ind = nameIndicator.substring(0, Math.min(1, nameIndicator.length()))
                                + (nameIndicator.length() > 3 ? nameIndicator.substring(3, 4) : "");
                        String nameThres = "Thres" + ind + ni;

                        instanceThresholdInd = modelAnalysis.createIndividual(nameThres, metaSemHndlr.classIndicatorThreshold);
                        if (listUsedThreshold != null) {
                            verifyExistingInstances(listUsedThreshold, instanceThresholdInd); // remove
                            // the
                            // existing
                            // object
                            // instances
                        }
                        vmin = thresholds[0];
                        vmax = thresholds[1];

                        instanceThresholdInd.addProperty(metaSemHndlr.propertyMaxValue, vmax);
                        instanceThresholdInd.addProperty(metaSemHndlr.propertyMinValue, vmin);
                    }
                }

                // Read for every indicator but stored only when the indicator is neither
                // frequency, user-defined nor regexp.
                String resultCount = IndicatorHelper.getIndicatorValue(indicator);

                Individual instanceFResult = null;
                Individual instanceRVResult = null;
                Individual instanceMatchResult = null;
                // Frequency and user-defined indicators take a frequency result, a regexp
                // indicator takes a match result, and anything else a real-value result. For
                // analysis a, a first regexp indicator gets a_Match1.
                if (freqInd == null && udiInd == null) {
                    if (matchInd != null) {
                        instanceMatchResult = modelAnalysis.createIndividual(analysisName + "_Match" + j, metaSemHndlr.classRegexpMatchResult);
                        verifyExistingInstances(listUsedResults, instanceMatchResult);
                        j++;
                    } else {
                        instanceRVResult = modelAnalysis.createIndividual(analysisName + "_RV" + k, metaSemHndlr.classRealValueResult);
                        verifyExistingInstances(listUsedResults, instanceRVResult);
                        k++;
                    }
                } else {
                    instanceFResult = modelAnalysis.createIndividual(analysisName + "_Freq" + i, metaSemHndlr.classFrequencyResult);
                    verifyExistingInstances(listUsedResults, instanceFResult);
                    i++;
                }
                Individual instanceIndicator = null;
                // The class is chosen in this order: the repository class found by name, then the
                // regexp, user-defined and plain indicator classes, each with its own counter. For
                // example, the second plain indicator of analysis a, if named Mean, becomes
                // a_Mean2.
                if (classSubIndicator != null) {
                    instanceIndicator = modelAnalysis.createIndividual(analysisName + "_" + nameIndicator + l, classSubIndicator);
                    // Removes a same-named indicator left in the repository by an earlier
                    // conversion of this analysis, so the new one replaces it.
                    verifyExistingInstances(listUsedIndicator, instanceIndicator);
                    l++;
                } else if (matchInd != null) {
                    instanceIndicator = modelAnalysis.createIndividual(analysisName + "_" + nameIndicator + m, metaSemHndlr.classRegexp);
                    verifyExistingInstances(listUsedIndicator, instanceIndicator);
                    m++;
                } else if (udiInd != null) {
                    instanceIndicator = modelAnalysis.createIndividual(analysisName + "_" + nameIndicator + q, metaSemHndlr.classUDI);
                    verifyExistingInstances(listUsedIndicator, instanceIndicator);
                    q++;
                } else {
                    instanceIndicator = modelAnalysis.createIndividual(analysisName + "_" + nameIndicator + p, metaSemHndlr.classIndicator);
                    verifyExistingInstances(listUsedIndicator, instanceIndicator);
                    p++;
                }

                // indDefinition must be non-null here, since its name is read without a check.
                instanceIndicator.addProperty(metaSemHndlr.propertyAnalysedElement, instanceAttItemT);
                instanceIndicator.addProperty(metaSemHndlr.propertyNameIndicator, nameIndicator);
                instanceIndicator.addProperty(metaSemHndlr.propertyIndicatorDefinition, indDefinition.getName());
                if (instanceThresholdInd != null) {
                    instanceIndicator.addProperty(metaSemHndlr.propertyHasIndicatorThreshold, instanceThresholdInd);
                }

                new LinkedMap();

                // Results are linked only when the handler defines the results property; otherwise
                // the result individuals made above stay unlinked in the model.
                if (metaSemHndlr.propertyResultsInd != null) {

                    if (freqInd != null || udiInd != null) {
                        Map<Object, Long> val2frea;
                        if (freqInd != null) {
                            val2frea = freqInd.getValueToFreq();
                        } else {
                            val2frea = udiInd.getValueToFreq();
                        }

                        // Each entry adds a value property and a count property to a result
                        // individual of its own, so each value keeps its count. An empty map adds
                        // no link.
                        for (Map.Entry<Object, Long> e : val2frea.entrySet()) {
                            // The result made above takes the first entry; each later entry finds
                            // it already filled and makes the next numbered one. For a first
                            // frequency indicator with two entries, i is 2 after the result above
                            // and 3 after this loop.
                            if (instanceFResult.hasProperty(metaSemHndlr.propertyObjectFreq)) {
                                instanceFResult = modelAnalysis.createIndividual(analysisName + "_Freq" + i,
                                        metaSemHndlr.classFrequencyResult);
                                verifyExistingInstances(listUsedResults, instanceFResult);
                                i++;
                            }
                            instanceFResult.addProperty(metaSemHndlr.propertyObjectFreq, String.valueOf(e.getKey()));
                            instanceFResult.addProperty(metaSemHndlr.propertyValueObjectFreq, String.valueOf(e.getValue()));
                            instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceFResult);
                        }
                    } else if (matchInd != null) {
                        // The matched and unmatched counts come from the indicator itself, not
                        // from resultCount.
                        instanceMatchResult.addProperty(metaSemHndlr.propertyMatchedValues,
                                String.valueOf(matchInd.getMatchingValueCount()));
                        instanceMatchResult.addProperty(metaSemHndlr.propertyNotMatchedValues,
                                String.valueOf(matchInd.getNotMatchingValueCount()));
                        instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceMatchResult);

                    } else if (resultCount != null) {
                        instanceRVResult.addProperty(metaSemHndlr.propertyValueRes, resultCount);
                        instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceRVResult);
                    }
                }
                instanceAnalysis.addProperty(metaSemHndlr.propertyUsedIndicator, instanceIndicator);

            }
            return modelAnalysis;
        } else {
            return modelAnalysis;

        }

    }

    /**
     * Removes the first existing instance whose local name equals the given instance's string form.
     * 
     * @param listExistingInstances
     * @param instance
     */
    public void verifyExistingInstances(List<Individual> listExistingInstances, Individual instance) {
        Individual instanceREf;
        if (listExistingInstances != null) {
            for (Iterator iterator = listExistingInstances.iterator(); iterator.hasNext();) {
                instanceREf = (Individual) iterator.next();
                // The new individual's string form is its URI, which is the bare name given at
                // creation, such as a_Freq1, and it is compared with each repository local name;
                // only the first match is removed.
                if (instance.toString().equals(instanceREf.getLocalName())) {
                    instanceREf.remove();
                    break;
                }

            }
        }
    }

    /**
     * Builds and saves the ontology of the table owning the analysed columns.
     * 
     * @param analysis
     */
    private OntModel getOntoTable(Analysis analysis) throws FileNotFoundException {

        EList<ModelElement> analysedElements = analysis.getContext().getAnalysedElements();

        MetadataTable metadataTable = null;
        for (ModelElement modelElement : analysedElements) {
            // The first analysed column whose owner resolves to a table decides the table;
            // elements of other kinds and columns without a table owner are skipped.
            if (RelationalPackage.eINSTANCE.getTdColumn().equals(modelElement.eClass())) {
                metadataTable = ColumnHelper.getColumnOwnerAsMetadataTable(modelElement);
                if (metadataTable != null) {
                    break;
                }
            }
        }
        if (metadataTable == null) {
            log.error("No table found for analysis " + analysis.getName());
        }
        OntModel ontTable = metadata2OntologyMapper.getOntology(metadataTable);

        // Saved here, and saved again by the caller before it reloads the model.
        saveOntoAnalysis(ontTable);
        return ontTable;

    }

    /**
     * Deletes from newModel each individual found in modelAnalysis's individual list, with
     * remove() dropping that individual's statements from newModel.
     */
    public void removeExistingInstances(OntModel newModel, OntModel modelAnalysis) {
        Individual instanceREf;
        List<Individual> listExistingInstancesRef = newModel.listIndividuals().toList();
        List<Individual> listExistingInstancesAnal = modelAnalysis.listIndividuals().toList();
        for (Iterator iterator = listExistingInstancesRef.iterator(); iterator.hasNext();) {
            instanceREf = (Individual) iterator.next();
            if (listExistingInstancesAnal.contains(instanceREf)) {
                instanceREf.remove();
            }
        }

    }

    /**
     * @param ontTable
     * @return the file the model was written to
     */
    public File saveOntoAnalysis(OntModel ontTable) throws FileNotFoundException {
        // Every call targets the same file name, and the data path is joined without a separator,
        // so it must already end with one.
        File fileOntTable = new File(PluginConstants.getSemanticDataPath() + "itemTalendFromAnalysis.owl");
        OntologyIO.writeModelFile(ontTable, fileOntTable);
        return fileOntTable;
    }

    /**
     * @param ref
     */
    public void saveNewRepository(OntModel ref) throws FileNotFoundException {
        // The repository is first saved to its reference file, then ref is written to the file
        // that the save returned.
        OntologyIO.writeModelFile(ref, OntologyIO.saveModelRef(repository));

    }

    private static String removeSpaces(String s) {
        // \p{Space} matches space, tab, newline, vertical tab, form feed and carriage return.
        return s.replaceAll("\\p{Space}", "");
    }

    /**
     * @return OntModel
     */
    public OntModel getRepository() {
        // The same instance the conversions prune, so a caller's additions are seen and pruned by
        // later conversions.
        return repository;
    }
}
