/*
 * Turns the indicators of a data quality analysis into ontology knowledge. addIndicatorsToEntity
 * reads the concept tag of the table that owns the first analysed column and connects to the
 * ontology repository through prepare. It loads that concept's model, attaches patterns,
 * indicators, thresholds and range data domains to every semantically tagged column, then pushes
 * one update back. addIndicatorsToEntityBackup instead builds a new OWL model against the shared
 * referential model, creating attribute, indicator, threshold and result individuals. It rebuilds
 * the table ontology through a fixed analysis file for each indicator. repoManager and
 * enrichManager stay null until prepare succeeds, and addIndicatorsToEntity calls prepare itself.
 */
package org.talend.dataquality.ontology.enrichment;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.map.LinkedMap;
import org.apache.commons.lang3.StringUtils;
import org.apache.jena.ontology.DatatypeProperty;
import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.ObjectProperty;
import org.apache.jena.ontology.OntClass;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.ProfileRegistry;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.util.iterator.ExtendedIterator;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.EList;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.transport.NoNodeAvailableException;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.helper.ColumnHelper;
import org.talend.cwm.helper.SwitchHelpers;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.cwm.relational.RelationalPackage;
import org.talend.cwm.relational.TdColumn;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisResult;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.domain.Domain;
import org.talend.dataquality.domain.RangeRestriction;
import org.talend.dataquality.domain.TextValue;
import org.talend.dataquality.domain.pattern.Pattern;
import org.talend.dataquality.helpers.AnalysisHelper;
import org.talend.dataquality.helpers.IndicatorHelper;
import org.talend.dataquality.indicators.BoxIndicator;
import org.talend.dataquality.indicators.CompositeIndicator;
import org.talend.dataquality.indicators.FrequencyIndicator;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorParameters;
import org.talend.dataquality.indicators.MaxValueIndicator;
import org.talend.dataquality.indicators.MinValueIndicator;
import org.talend.dataquality.indicators.RangeIndicator;
import org.talend.dataquality.indicators.RegexpMatchingIndicator;
import org.talend.dataquality.indicators.columnset.BlockKeyIndicator;
import org.talend.dataquality.indicators.columnset.ColumnDependencyIndicator;
import org.talend.dataquality.indicators.columnset.RecordMatchingIndicator;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dataquality.indicators.sql.UserDefIndicator;
import org.talend.dataquality.indicators.sql.util.IndicatorSqlSwitch;
import org.talend.dataquality.indicators.util.IndicatorsSwitch;
import org.talend.dataquality.ontology.alignment.Metadata2OntologyMapper;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.ontology.mapping.OntologyRepoConfig;
import org.talend.dataquality.ontology.mapping.OntologyRepositoryManager;
import org.talend.dataquality.ontology.model.TdOntologyModel;
import org.talend.dataquality.ontology.repository.MetaSemHandler;
import org.talend.dataquality.ontology.repository.PluginConstants;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;
import org.talend.dataquality.rules.BlockKeyDefinition;
import org.talend.dataquality.rules.MatchKeyDefinition;
import org.talend.dataquality.rules.MatchRule;
import org.talend.utils.sql.Java2SqlType;
import org.talend.utils.sql.TalendTypeConvert;

import orgomg.cwm.objectmodel.core.ModelElement;

public class MultiColumnAnalysisEnrichment {
	
	private static final Logger log = Logger.getLogger(MultiColumnAnalysisEnrichment.class);

	/**
	 * Obtained once per instance. The backup path reads its individuals, and
	 * verifyExistingInstances and updateThresholdsIfAlreadyExist change individuals listed from it
	 * in place.
	 */
	private OntModel repository = OntologyIO.getModelRef(); // referential repository (hierarchical level)

	/**
	 * Shared handler that supplies every ontology class and property used when individuals are
	 * created or linked.
	 */
	private MetaSemHandler metaSemHndlr = MetaSemHandler.INSTANCE;

	private Metadata2OntologyMapper metadata2OntologyMapper = new Metadata2OntologyMapper();

	/**
	 * Reassigned for each indicator in addIndicatorsToEntityBackup. It ends up holding the table
	 * ontology as it was read back from the analysis file.
	 */
	private OntModel ontTable;

	/**
	 * Set only by a successful prepare. It is used to look up the concept model by name.
	 */
	private OntologyRepositoryManager repoManager;

	/**
	 * Built by prepare from the same config as repoManager, and used to send the updated concept
	 * model back.
	 */
	private OntologyEnrichmentManager enrichManager;

	/**
	 * Returns false when the repository manager cannot be built. The three catch blocks only pick
	 * which message is logged: no reachable node, an illegal argument (logged as a port error) or
	 * any other failure. On failure, enrichManager keeps whatever value it had before.
	 */
	public boolean prepare() {
		OntologyRepoConfig config = initConfig();

		try {
			repoManager = new OntologyRepositoryManager(config);
		} catch (NoNodeAvailableException e) {
			// TODO : deal with exception
			log.warn(DefaultMessagesImpl.getString("SemanticDiscoveryWizard.error.server")); //$NON-NLS-1$
			return false;
		} catch (IllegalArgumentException e) {
			// TODO : deal with exception
			log.warn(DefaultMessagesImpl.getString("SemanticDiscoveryWizard.error.port")); //$NON-NLS-1$
			return false;
		} catch (Exception e) {
			log.warn(DefaultMessagesImpl.getString("SemanticDiscoveryWizard.error")); //$NON-NLS-1$
			return false;
		}

		// Reached only after the repository manager was built, so both managers always come from
		// one config.
		enrichManager = new OntologyEnrichmentManager(config);
		return true;
	}

	/**
	 * Reads the connection settings from the plugin preferences and fills in defaults. A blank
	 * host becomes localhost, a port of 0 becomes 9300 and a blank cluster name becomes
	 * "elasticsearch". For example, host "  ", port 0 and no cluster name give localhost:9300 on
	 * cluster "elasticsearch".
	 */
	private OntologyRepoConfig initConfig() {
		String preHost = CorePlugin.getDefault().getPreferenceStore().getString("PREF_ELASTIC_HOST");
		int prePort = CorePlugin.getDefault().getPreferenceStore().getInt("PREF_ELASTIC_PORT");
		String cName = CorePlugin.getDefault().getPreferenceStore().getString("PREF_ELASTIC_CLUSTER_NAME");
		String usedHost = (StringUtils.isBlank(preHost) ? "localhost" : preHost); 
		int usedPort = (prePort == 0 ? 9300 : prePort);
		String usedClusterName = (StringUtils.isBlank(cName) ? "elasticsearch" : cName); 

		OntologyRepoConfig ontologyRepoConfig = new OntologyRepoConfig(usedHost, usedPort, usedClusterName);
		return ontologyRepoConfig;

	}

	/**
	 * Returns null when there are no analysed elements, when the first element is not a metadata
	 * column, when its table has no CONCEPT_NAME, or when prepare fails. Otherwise it returns the
	 * response of the single update sent at the end.
	 */
	public UpdateResponse addIndicatorsToEntity(Analysis analysis) {
		UpdateResponse updateResponse = null;
		// retrieve concept name from MetadataColumn
		EList<ModelElement> tdColumns = analysis.getContext().getAnalysedElements();
		if (tdColumns.size() > 0) {
			// Only the first analysed element decides the concept, and the other columns are
			// assumed to belong to the same table. The switch yields null for elements that are
			// not metadata columns.
			MetadataColumn firstColumn = (MetadataColumn) SwitchHelpers.METADATA_COLUMN_SWITCH.doSwitch(tdColumns.get(0));
			if (firstColumn == null) {
				return updateResponse;
			}
			String conceptName = TaggedValueHelper.getValueString("CONCEPT_NAME", firstColumn.getTable());
			// if table has no concept, skip it
			if (conceptName == null || "".equals(conceptName)) {
				return null;
			}

			// prepare runs on every call, so each call builds new managers from the current
			// preferences.
			boolean success = this.prepare();
			if (!success) {
				return null;
			}
			// load the concept Ontology according to concept name
			OntologyHit hit = repoManager.getOntologyMapper().getConceptByName(conceptName);
			// The concept model is loaded once and shared by all columns. Every change below goes
			// into this one object before it is sent.
			TdOntologyModel tdModel = TdOntologyModel.loadFromOntologyHit(hit);

			// Columns without a SEMANTIC_NAME tag are skipped. Every other column walks all result
			// indicators, and addSuggestOnIndicator drops those that belong to a different column
			// label.
			for (int i = 0; i < tdColumns.size(); i++) {
				MetadataColumn metadataColumn = (MetadataColumn) SwitchHelpers.METADATA_COLUMN_SWITCH.doSwitch(tdColumns.get(i));
				String semanticName = TaggedValueHelper.getValueString("SEMANTIC_NAME", metadataColumn);
				if (semanticName == null || semanticName.length() <= 0) {
					continue;
				}
				// Looked up by semantic name, so two columns tagged with the same semantic name
				// feed the same attribute.
				Individual attributeIndividual = tdModel.getAttributeIndividual(semanticName);
				
				// add the analysis indicators to the attribute
				EList<Indicator> listIndicator = analysis.getResults().getIndicators();
				for (Indicator indi : listIndicator) {
					// A composite contributes each of its child indicators. A range indicator is
					// also passed on as a whole so that its min/max data domain gets recorded. A
					// box indicator passes on its inner range indicator for the same reason.
					if (indi instanceof CompositeIndicator) {
						EList<Indicator> indicators = ((CompositeIndicator) indi).getAllChildIndicators();
						for (Indicator child : indicators) {
							addSuggestOnIndicator(tdModel, metadataColumn.getLabel(), semanticName, attributeIndividual, child);
						}
						if (indi instanceof RangeIndicator) {
							addSuggestOnIndicator(tdModel, metadataColumn.getLabel(), semanticName, attributeIndividual, indi);
						} else if (indi instanceof BoxIndicator) {
							addSuggestOnIndicator(tdModel, metadataColumn.getLabel(), semanticName, attributeIndividual,
									((BoxIndicator) indi).getRangeIndicator());
						}
					} else {
						addSuggestOnIndicator(tdModel, metadataColumn.getLabel(), semanticName, attributeIndividual, indi);
					}
				}
			}
			// One update per call, keyed by the id of the concept hit, sent only after every
			// column has been processed.
			updateResponse = enrichManager.updateConceptModel(hit._id, tdModel);
		}
		return updateResponse;
	}

	/**
	 * Records one indicator on the attribute of the semantically tagged column named columnName.
	 * Indicators analysing another column are ignored. Regex indicators are recorded by pattern
	 * name and all others by indicator name, with spaces turned into underscores, so "Row Count"
	 * becomes "Row_Count". After that come the thresholds and, for range indicators, the data
	 * domain.
	 */
	private void addSuggestOnIndicator(TdOntologyModel tdModel, String columnName, String semanticName, Individual attributeIndividual,
			Indicator indi) {
		String indicatorID;
		ModelElement analyzedElement = indi.getAnalyzedElement();
		MetadataColumn analyzedColumn = (MetadataColumn) SwitchHelpers.METADATA_COLUMN_SWITCH.doSwitch(analyzedElement);
		// This filter is what makes the caller's loop over every indicator for every column
		// correct: a column only picks up its own indicators.
		if (!analyzedColumn.getLabel().equals(columnName)) {
			return;
		}
		indicatorID = null;
		// patterns and indicators are identified by their name
		if (indi instanceof RegexpMatchingIndicator) {

			Pattern pattern = IndicatorHelper.getPattern(indi);
			indicatorID = pattern.getName().replace(" ", "_");
			tdModel.addPatternToAttribute(attributeIndividual, indicatorID);
		} else if (indi instanceof Indicator) { // default indicator

			indicatorID = indi.getName().replace(" ", "_"); // get indicator id for instance label
			tdModel.addIndicatorToAttribute(attributeIndividual, indicatorID);

		} // end indicator, default indicator

		if (indicatorID != null) {
			// For the portion of Thresholds
			IndicatorParameters params = indi.getParameters();
			if (params != null) {

				Domain indiValidDomain = indi.getParameters().getIndicatorValidDomain();
				TextValue lowerTextValue = null;
				TextValue upperTextValue = null;
				if (indiValidDomain != null) {
					// Thresholds come from the valid domain of the parameters. When it has no
					// ranges, nothing is added.
					EList<RangeRestriction> ranges = indiValidDomain.getRanges();
					if (ranges != null && ranges.size() > 0) {
						TextValue lowerPercentageTextValue = null;
						TextValue upperPercentageTextValue = null;
						// The restriction name selects between value and percentage thresholds. A
						// later restriction with the same name overwrites an earlier one. If no
						// restriction carries either label, all four bounds passed on are null.
						for (RangeRestriction restriction : ranges) {
							if (IndicatorHelper.ThresholdType.VALUE_THRESHOLD.getLabel().equals(restriction.getName())) {
								lowerTextValue = (TextValue) restriction.getLowerValue();
								upperTextValue = (TextValue) restriction.getUpperValue();
							} else if (IndicatorHelper.ThresholdType.PERCENTAGE_THRESHOLD.getLabel().equals(restriction.getName())) {
								lowerPercentageTextValue = (TextValue) restriction.getLowerValue();
								upperPercentageTextValue = (TextValue) restriction.getUpperValue();
							}
						}
						tdModel.addThresholdToIndicator(semanticName, indicatorID,
								lowerTextValue == null ? null : lowerTextValue.getValue(),
								upperTextValue == null ? null : upperTextValue.getValue(),
								lowerPercentageTextValue == null ? null : lowerPercentageTextValue.getValue(),
								upperPercentageTextValue == null ? null : upperPercentageTextValue.getValue());
					}
				}
			}

			// Range indicators on date-typed columns get no data domain. The column's Talend type
			// is converted to a Java type, then to an SQL type, and that is checked for a date.
			if (indi instanceof RangeIndicator) {
				if (Java2SqlType.isDateInSQL(Java2SqlType
						.getJavaTypeBySqlType(TalendTypeConvert.convertToJavaType(analyzedColumn.getTalendType())))) {
					return;
				}
				MinValueIndicator calculatedMinValue = ((RangeIndicator) indi).getLowerValue();
				MaxValueIndicator calculatedMaxValue = ((RangeIndicator) indi).getUpperValue();
				// Looked up again by semantic name, which gives the same attribute the caller
				// resolved.
				Individual attrIndicator = tdModel.getAttributeIndividual(semanticName);

				// Three data-domain entries are written with the same computed min and max: one
				// under the range indicator's id and one under each inner indicator's name. The
				// inner names are used as they are, without replacing spaces.
				tdModel.addDataDomainToRangeIndicator(attrIndicator, indicatorID, calculatedMinValue.getValue(),
						calculatedMaxValue.getValue());
				// "RangeIndicator" is a composite indicator: its inner indicators are added to the Data Domain too, to
				// support better query
				tdModel.addDataDomainToRangeIndicator(attrIndicator, calculatedMinValue.getName(),
						calculatedMinValue.getValue(), calculatedMaxValue.getValue());
				tdModel.addDataDomainToRangeIndicator(attrIndicator, calculatedMaxValue.getName(),
						calculatedMinValue.getValue(), calculatedMaxValue.getValue());
			}
		}
	}

	/**
	 * 
	 * Builds an ontology model from the indicators of the analysis, linking them to the analysed attributes, their
	 * thresholds and their results.
	 * 
	 * @param analysis
	 * @return the built model, or null when an analysed element matches no column attribute
	 * @throws FileNotFoundException
	 */
	@SuppressWarnings({ "rawtypes", "unused" })
	public OntModel addIndicatorsToEntityBackup(Analysis analysis) throws FileNotFoundException {
		String nameIndicator;
		String nameAElement;
		String nameWithSpaceIndicator;
		// Collects every individual created below. This model is what the method returns.
		OntModel modelAnalysis = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
		CategoryComparator comparateurCategory = new CategoryComparator();
		// Filled in order with synonym concepts, then synonym attributes, then attributes.
		// checkExistInstance returns the first match, so a synonym concept wins over an attribute
		// with the same normalized name.
		List<Individual> listInstCA = new ArrayList<Individual>(); // list of attributes (metaSem / Ontology)
		Property describeRelation = metaSemHndlr.describeProp;
		Property synAttRelation = metaSemHndlr.synAttributeProp;
		List<Individual> listSynAttributes = repository.listIndividuals(metaSemHndlr.classSYNAttribute).toList();
		List<Individual> listAttributes = repository.listIndividuals(metaSemHndlr.classAttribute).toList();
		List<Individual> listSYNConcepts = repository.listIndividuals(metaSemHndlr.classSYNConcept).toList();
		// Every individual of the repository. The semantic UDI step uses it to decide whether a
		// category is already known.
		List<Individual> listInstRef = repository.listIndividuals().toList();
		listInstCA.addAll(listSYNConcepts);
		listInstCA.addAll(listSynAttributes);
		listInstCA.addAll(listAttributes);
		// The three lists below are used to drop repository individuals that share a name with a
		// newly created one, or to adjust thresholds that already exist.
		List<Individual> listUsedIndicator = repository.listIndividuals(metaSemHndlr.classIndicator).toList();
		List<Individual> listUsedResults = repository.listIndividuals(metaSemHndlr.classResultsIndicator).toList();
		List<Individual> listUsedThreshold = repository.listIndividuals(metaSemHndlr.classIndicatorThreshold).toList();
		repository.listIndividuals(metaSemHndlr.classDataDomain).toList();
		ExtendedIterator<ObjectProperty> listOP = repository.listObjectProperties();
		listOP.toList();
		RDFNode analysedtable = null;
		Individual instanceAttItemT = null, attributeX = null, attributeY = null;
		// Naming counters, each starting at 1. l counts indicators with a matching repository
		// class, m regex indicators, q UDIs and p all other indicators; i, j and k count
		// frequency, match and real-value results. A counter is shared by all indicators of its
		// kind, so two plain indicators "RowCount" and "NullCount" become "RowCount1" and
		// "NullCount2".
		int i = 1, j = 1, k = 1, l = 1, m = 1, q = 1, p = 1;
		log.debug("\t## analysis " + analysis);
		if (analysis != null) {
			AnalysisResult resultAnalysis = analysis.getResults();
			AnalysisType type = AnalysisHelper.getAnalysisType(analysis);
			String typeAnal = type != null ? type.getName() : null;
			log.debug("### typeAnal: " + typeAnal);

			EList<Indicator> listIndicator = resultAnalysis.getIndicators();
			nameIndicator = "";
			Iterator<Indicator> itI = listIndicator.iterator();
			RecordMatchingIndicator recordMatchingInd;
			ColumnDependencyIndicator columnDependencyInd;
			RegexpMatchingIndicator matchInd;
			UserDefIndicator udiInd;
			FrequencyIndicator freqInd;
			// The result is discarded, but the cast requires the first analysed element to be a
			// TdColumn.
			ColumnHelper.getTableFullName((TdColumn) analysis.getContext().getAnalysedElements().get(0));
			// Labelled so that the attribute search further down can skip straight to the next
			// indicator.
			indicatorLoop: while (itI.hasNext()) {
				Indicator indicator = itI.next();
				IndicatorDefinition indDefinition = indicator.getIndicatorDefinition();
				// ###### Instance creation for Indicator
				columnDependencyInd = null;
				if (indicator instanceof ColumnDependencyIndicator) {
					columnDependencyInd = (ColumnDependencyIndicator) indicator;
				}
				// Block key indicators produce nothing in this model.
				if (indicator instanceof BlockKeyIndicator) {
					continue;
				}
				recordMatchingInd = null;
				if (indicator instanceof RecordMatchingIndicator) {
					recordMatchingInd = (RecordMatchingIndicator) indicator;
				}
				nameWithSpaceIndicator = "";
				BlockKeyDefinition blockKeyDef;
				ModelElement element = null;
				nameAElement = "";
				// For record matching, the analysed element name is the column of the first block
				// key, so the built-in match rule definition must have at least one block key.
				if (recordMatchingInd != null) {
					nameWithSpaceIndicator = recordMatchingInd.getName();
					element = (ModelElement) recordMatchingInd.getBuiltInMatchRuleDefinition().getBlockKeys().get(0);
					blockKeyDef = (BlockKeyDefinition) element;
					nameAElement = blockKeyDef.getColumn();
				}
				// For column dependency, both columns are resolved against the repository lists.
				// Any that are missing are created in the analysis model as attributes.
				if (columnDependencyInd != null) {
					nameWithSpaceIndicator = columnDependencyInd.getName();
					attributeX = checkExistInstance(listInstCA, columnDependencyInd.getColumnA().getName());
					if (attributeX == null) {
						attributeX = modelAnalysis.createIndividual(columnDependencyInd.getColumnA().getName(),
								metaSemHndlr.classAttribute);
					}
					attributeY = checkExistInstance(listInstCA, columnDependencyInd.getColumnB().getName());
					if (attributeY == null) {
						attributeY = modelAnalysis.createIndividual(columnDependencyInd.getColumnB().getName(),
								metaSemHndlr.classAttribute);
					}
				}
				// Every other indicator uses its own analysed element's name.
				if (columnDependencyInd == null && recordMatchingInd == null) {
					nameWithSpaceIndicator = indicator.getName();
					element = indicator.getAnalyzedElement();
					nameAElement = element.getName();
				}
				// Spaces, accents and underscores are removed, so "Row Count" becomes "RowCount".
				// The loop below then looks for a repository class whose local name equals this
				// exactly, case included.
				nameIndicator = removeSpecialCharacter(nameWithSpaceIndicator);
				List<OntClass> listClasses = repository.listClasses().toList();
				OntClass classSubIndicator = null;
				// verify if the instanceName match with the class indicator parent
				Iterator itOntCL = listClasses.iterator();
				OntClass classP;
				while (itOntCL.hasNext()) {
					classP = (OntClass) itOntCL.next();
					if (classP.getLocalName() != null && classP.getLocalName().equals(nameIndicator)) {
						classSubIndicator = classP;
						break;
					}
				}
				// ############# Indicator's association to Attributes instances
				try {
					// The table ontology is rebuilt and written to the analysis file for each
					// indicator, then read back from that file. If building fails, the error is
					// passed on to the caller.
					ontTable = getOntoTable(analysis);
				} catch (FileNotFoundException e1) {
					e1.printStackTrace();
					throw e1;
				}
				ontTable = OntologyIO.loadOntModel(saveOntoAnalysis(ontTable));
				// Reset for each indicator so that an attribute found for the previous indicator
				// is never reused.
				instanceAttItemT = null;
				// if the used element is not a columnDependencyInd
				DatatypeProperty typeAttribute = metaSemHndlr.javaTypeAttribute;
				ExtendedIterator<Individual> listItemInst = ontTable.listIndividuals(metaSemHndlr.classAttribute);
				// For indicators other than column dependency, this finds the table attribute
				// whose local name equals the element name exactly and records the table it
				// describes. A matching repository attribute is reused. Otherwise, when the name
				// has at least two characters, a new attribute is created that copies the table
				// link and Java type and is linked to every synonym attribute with the same name,
				// ignoring case.
				if (columnDependencyInd == null) {
					for (Individual indivAtt : listItemInst.toList()) {
						if (indivAtt.getLocalName().equals(nameAElement)) {
							analysedtable = indivAtt.getPropertyValue(describeRelation);
							instanceAttItemT = checkExistInstance(listInstCA, indivAtt.getLocalName());
							if (instanceAttItemT == null && nameAElement.length()>=2) {
								instanceAttItemT = modelAnalysis.createIndividual(nameAElement, metaSemHndlr.classAttribute);
								instanceAttItemT.addProperty(describeRelation, indivAtt.getPropertyValue(describeRelation));
								instanceAttItemT.addProperty(typeAttribute, indivAtt.getPropertyValue(typeAttribute));
								// every synonym attribute is compared
								Iterator iterator = listSynAttributes.iterator();
								while (iterator.hasNext()) {
									Individual indvAttibute = (Individual) iterator.next();
									if (instanceAttItemT.getLocalName().equalsIgnoreCase(indvAttibute.getLocalName())) {
										instanceAttItemT.addProperty(synAttRelation, indvAttibute);
									}
								}
							}
							// An element that matched a table attribute but could not be resolved
							// sends the whole indicator to the next iteration, unless it is a
							// record matching indicator.
							if (instanceAttItemT == null && recordMatchingInd == null) {
								continue indicatorLoop;
							}
						}
					}
					// If no table attribute has the element's name, the whole model built so far
					// is discarded and null is returned. Record matching indicators are exempt
					// because they never set this attribute.
					if (instanceAttItemT == null && recordMatchingInd == null) {
						System.err.println("analysed element " + nameAElement	+ " does not match with column attribute");// DEBUG
						return null;
					}
				}
				// Each of the three switches yields the indicator itself when it is of the handled
				// type and null otherwise. Exactly these three nulls decide the naming and result
				// branches below.
				IndicatorsSwitch<FrequencyIndicator> freq = new IndicatorsSwitch<FrequencyIndicator>() {

					@Override
					public FrequencyIndicator caseFrequencyIndicator(FrequencyIndicator object) {
						return object;
					}
				};
				freqInd = freq.doSwitch(indicator);
				IndicatorsSwitch<RegexpMatchingIndicator> match = new IndicatorsSwitch<RegexpMatchingIndicator>() {

					@Override
					public RegexpMatchingIndicator caseRegexpMatchingIndicator(RegexpMatchingIndicator object) {
						return object;
					}
				};
				matchInd = match.doSwitch(indicator);
				IndicatorSqlSwitch<UserDefIndicator> udi = new IndicatorSqlSwitch<UserDefIndicator>() {

					@Override
					public UserDefIndicator caseUserDefIndicator(UserDefIndicator object) {
						return object;
					}
				};
				udiInd = udi.doSwitch(indicator);
				Individual instanceThresholdInd = null;
				String ni = "";
				Individual instanceIndicator = null;
				// ############## Indicator's instance creation
				if (classSubIndicator != null) { // an indicator class of this name exists in the repository
					instanceIndicator = modelAnalysis.createIndividual(nameIndicator + l, classSubIndicator);
					verifyExistingInstances(listUsedIndicator, instanceIndicator);
					l++;
				} else {
					if (matchInd != null) {
						instanceIndicator = modelAnalysis.createIndividual(nameIndicator + m, metaSemHndlr.classRegexp);
						verifyExistingInstances(listUsedIndicator, instanceIndicator);
						m++;
					} else {
						if (udiInd != null) {
							instanceIndicator = modelAnalysis.createIndividual(nameIndicator + q, metaSemHndlr.classUDI);
							verifyExistingInstances(listUsedIndicator, instanceIndicator);
							q++;
						} else {
							instanceIndicator = modelAnalysis.createIndividual(nameIndicator + p, metaSemHndlr.classIndicator);
							verifyExistingInstances(listUsedIndicator, instanceIndicator);
							p++;
						}
					}
				}
				// Only plain column indicators have a resolved attribute to point to.
				if (recordMatchingInd == null && columnDependencyInd == null) { // Relation between attribute instance
					// and indicator instance
					instanceIndicator.addProperty(metaSemHndlr.propertyAnalysedElement, instanceAttItemT);
				}
				instanceIndicator.addProperty(metaSemHndlr.propertyNameIndicator, nameIndicator);
				if (indDefinition != null) {
					instanceIndicator.addProperty(metaSemHndlr.propertyIndicatorDefinition, indDefinition.getName());
				}
				// Percentage of distinct A values among all A values, computed in float and
				// truncated. 90 distinct out of 100 gives 90, above 85, so the dependency links
				// are written; 85 out of 100 gives 85 and writes nothing. An A count of 0 gives
				// Long.MAX_VALUE for a non-zero distinct count and 0 for 0/0.
				if (columnDependencyInd != null) {
					long scoreMatching = (long) ((float) columnDependencyInd.getDistinctACount()
							/ columnDependencyInd.getACount().longValue() * 100);
					if (scoreMatching > 85) {
						instanceIndicator.addProperty(metaSemHndlr.propertyUseFDAttributeX, attributeX);
						instanceIndicator.addProperty(metaSemHndlr.propertyUseFDAttributeY, attributeY);
						attributeX.addProperty(metaSemHndlr.propertyUsedAsFDAttributeX, instanceIndicator);
						attributeY.addProperty(metaSemHndlr.propertyUsedAsFDAttributeY, instanceIndicator);
					}
				}
				// The computed min and max are also stored directly on the column attribute. This
				// relies on the attribute having been resolved above.
				if (indicator instanceof RangeIndicator) {
					instanceAttItemT.addProperty(metaSemHndlr.propertyMinValue,
							((RangeIndicator) indicator).getLowerValue().getValue());
					instanceAttItemT.addProperty(metaSemHndlr.propertyMaxValue,
							((RangeIndicator) indicator).getUpperValue().getValue());
				}
				// #########Threshold settings for Indicator : From wizard indicator selection
				Map<Object, Long> val2frea = new LinkedMap();
				// thresholds[0] = lower value threshold, thresholds[1] = upper value threshold
				String vmin = null, vmax = null;
				if (columnDependencyInd == null) { // - intervals are not estimated on column dependency indicator
					// The threshold name is "Thres" plus the first letter of the indicator name,
					// its fourth letter upper-cased and the first letter of the element. For
					// example, "RowCount" on "age" gives "ThresRCa". Letters missing from a
					// shorter indicator or element name are left out. Indicators sharing
					// those letters on columns with the same first letter share one threshold
					// name.
					ni = StringUtils.substring(nameAElement, 0, 1);
					String ind = StringUtils.substring(nameIndicator, 0, 1) + StringUtils.substring(nameIndicator, 3, 4).toUpperCase();
					String nameThres = "Thres" + ind + ni;
					// ## Properties definition related to threshold
					Property maxthreshold = metaSemHndlr.propertyMaxThreshold;
					Property minthreshold = metaSemHndlr.propertyMinThreshold;
					IndicatorParameters param = null;
					String[] thresholds;
					String resultCount = "";
					// The indicator's value as text becomes the real-value result when no more
					// specific result kind applies.
					if (indicator != null) {
						resultCount = IndicatorHelper.getIndicatorValue(indicator);
						param = indicator.getParameters();
					}
					// When the parameters define a valid domain with thresholds, a threshold
					// individual gets both bounds. A result individual is then chosen by kind:
					// Freq for frequency and UDI indicators, Match with matched and unmatched
					// counts for regex indicators, and RV holding the indicator value for
					// everything else.
					if (param != null && indicator.getParameters().getIndicatorValidDomain() != null) {
						thresholds = IndicatorHelper.getIndicatorThreshold(indicator);
						if (thresholds != null) {
							vmin = thresholds[0];
							vmax = thresholds[1];
							instanceThresholdInd = modelAnalysis.createIndividual(nameThres, metaSemHndlr.classIndicatorThreshold);
							instanceThresholdInd.addProperty(minthreshold, vmin);
							instanceThresholdInd.addProperty(maxthreshold, vmax);
							// Adjusts a repository threshold of the same name instead of removing
							// it, unlike the result individuals below.
							updateThresholdsIfAlreadyExist(listUsedThreshold, instanceThresholdInd, vmin, vmax, maxthreshold, minthreshold);
							if (freqInd != null || udiInd != null) {
								Individual instanceFreqResult = modelAnalysis.createIndividual("Freq" + i, metaSemHndlr.classFrequencyResult);
								verifyExistingInstances(listUsedResults, instanceFreqResult);
								instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceFreqResult);
								i++;
							} else {
								if (matchInd != null) {
									Individual instanceMatchResult = modelAnalysis.createIndividual("Match" + j,
											metaSemHndlr.classRegexpMatchResult);
									verifyExistingInstances(listUsedResults, instanceMatchResult);
									instanceMatchResult.addProperty(metaSemHndlr.propertyMatchedValues,
											String.valueOf(matchInd.getMatchingValueCount()));
									instanceMatchResult.addProperty(metaSemHndlr.propertyNotMatchedValues,
											String.valueOf(matchInd.getNotMatchingValueCount()));
									instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceMatchResult);
									j++;
								} else {
									Individual instanceRVResult = modelAnalysis.createIndividual("RV" + k,
											metaSemHndlr.classRealValueResult);
									verifyExistingInstances(listUsedResults, instanceRVResult);
									instanceRVResult.addProperty(metaSemHndlr.propertyValueRes, resultCount);
									instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceRVResult);
									k++;
								}
							}
						}
					}
					// When no thresholds were configured, an empty threshold individual is
					// created. Frequency and UDI indicators then record their frequency results
					// instead of bounds, and a regex indicator's unmatched count becomes the min
					// and its matched count the max.
					if (instanceThresholdInd == null) {
						instanceThresholdInd = modelAnalysis.createIndividual(nameThres, metaSemHndlr.classIndicatorThreshold);
						if (listUsedThreshold != null) {
							verifyExistingInstances(listUsedThreshold, instanceThresholdInd);
						}
						if (metaSemHndlr.propertyResultsInd != null) {
							if (freqInd != null || udiInd != null) {
								if (freqInd != null) {
									val2frea = freqInd.getValueToFreq();
								} else {
									val2frea = udiInd.getValueToFreq();
								}
								if (val2frea != null) {
									// Entries ordered by CategoryComparator. Both callees below
									// keep the last entry that qualifies, so this ordering decides
									// which value is recorded.
									Set<Map.Entry<Object, Long>> setTri = comparateurCategory.compareMapByValues(val2frea);
									// ############# UDI properties definition
									if (udiInd != null) {
										// The counter is incremented here because the callee only
										// increments its own copy of i.
										getSemanticUDIProperties(modelAnalysis, listInstRef, analysedtable,
												instanceAttItemT, typeAttribute, instanceThresholdInd, instanceIndicator, minthreshold,
												maxthreshold, setTri, freqInd, i);
										i++;
									} else {
										// Frequency results are recorded only for indicators whose
										// individual's string form contains "frequencytable",
										// ignoring case.
										if (instanceIndicator.toString().toLowerCase().contains("frequencytable")) {
											getFrequencyIndicatorResults(modelAnalysis, listUsedResults, i, freqInd, instanceIndicator, setTri);
											i++;
										}
									}
								}
							} else if (matchInd != null) { // ########## Match Analysis objects properties definition
								instanceThresholdInd.addProperty(minthreshold,
										String.valueOf(matchInd.getNotMatchingValueCount()));
								instanceThresholdInd.addProperty(maxthreshold,
										String.valueOf(matchInd.getMatchingValueCount()));
							}
						}
					}
					// Individuals are identified by name, so a threshold created earlier under the
					// same name still carries its bounds. It is linked whenever both a min and a
					// max are present.
					if (instanceThresholdInd.getPropertyValue(maxthreshold) != null
							&& instanceThresholdInd.getPropertyValue(minthreshold) != null) {
						instanceIndicator.addProperty(metaSemHndlr.propertyHasIndicatorThreshold, instanceThresholdInd);
					}
				}
				// Links the column attribute back to the indicator, again only for plain column
				// indicators.
				if (recordMatchingInd == null && columnDependencyInd == null) {
					instanceAttItemT.addProperty(metaSemHndlr.propertyHasIndicator, instanceIndicator);
				}
			}
		}
		return modelAnalysis;
	}

	/**
	 * 
	 * Finds the instance whose local name matches the given name, ignoring case, spaces, accents and underscores.
	 * 
	 * @param listInstRef
	 * @param indivAtt
	 * @return the matching instance or null
	 */
	private Individual checkExistInstance(List<Individual> listInstRef, String indivAtt) {
		Individual instanceAttItemT = null;
		for (Individual instRef : listInstRef) {
			// Both sides are stripped of spaces, accents and underscores before a case-insensitive
			// compare, so "Customer_Name" matches an instance named "customername". The first
			// match in list order wins.
			if (removeSpecialCharacter(instRef.getLocalName()).equalsIgnoreCase(removeSpecialCharacter(indivAtt.toLowerCase()))) {
				instanceAttItemT = instRef;
				break;
			}
		}
		return instanceAttItemT;
	}

	/**
	 * 
	 * Adds the match rules, their matching keys and thresholds to the model.
	 * 
	 * @param modelAnalysis
	 * @param instanceMatchRuleDefinition
	 * @param instanceIndicator
	 * @param listMatchRules
	 * @param matchGroupQualityThreshold
	 * @param analysedtable
	 * @param listInstRef
	 * @param listInstCA
	 * @param listMatchRulesRef
	 * @param listDataThreshold
	 * @param analysisName
	 */
	@SuppressWarnings({ "unused", "null" })
	private void getRuleMatchDef(OntModel modelAnalysis, Individual instanceMatchRuleDefinition, Individual instanceIndicator,
			EList<MatchRule> listMatchRules, double matchGroupQualityThreshold, Individual analysedtable, List<Individual> listInstRef,
			List<Individual> listInstCA, List<Individual> listMatchRulesRef, List<Individual> listDataThreshold, String analysisName) {
		// For each match rule, this reuses or creates a rule individual named "<rule>_<table local
		// name>". Each match key column is resolved against the repository lists or created, and
		// gets its table link, confidence weight and algorithm, with links in both directions. The
		// rule then gets its interval and group quality threshold and is attached to both the
		// indicator and the rule definition.
		Individual instanceMatchInterval;
		Individual instanceMatchGroupQualityThreshold;
		Individual instanceMatchRule;
		for (MatchRule matchRules : listMatchRules) {
			instanceMatchRule = checkExistInstance(listMatchRulesRef,
					removeSpecialCharacter(matchRules.getName()) + "_" + analysedtable.getLocalName());
			if (instanceMatchRule == null) {
				instanceMatchRule = modelAnalysis.createIndividual(
						removeSpecialCharacter(matchRules.getName()) + "_" + analysedtable.getLocalName(), metaSemHndlr.classMatchRules);
			}
			EList<MatchKeyDefinition> listmatchkeys = matchRules.getMatchKeys();
			Individual instanceMatchingKey;
			for (MatchKeyDefinition matchkey : listmatchkeys) {
				instanceMatchingKey = null;
				instanceMatchingKey = checkExistInstance(listInstCA, matchkey.getColumn());
				if (instanceMatchingKey == null) {
					// Both calls use the same name, so a newly created key is one individual typed
					// as both attribute and synonym attribute.
					instanceMatchingKey = modelAnalysis.createIndividual(matchkey.getColumn(), metaSemHndlr.classAttribute);
					instanceMatchingKey = modelAnalysis.createIndividual(matchkey.getColumn(), metaSemHndlr.classSYNAttribute);
				}
				if (instanceMatchingKey != null) {
					instanceMatchingKey.addProperty(metaSemHndlr.describeProp, analysedtable);
					instanceMatchingKey.addProperty(metaSemHndlr.confidenceWeightProperty, String.valueOf(matchkey.getConfidenceWeight()));
					instanceMatchingKey.addProperty(metaSemHndlr.algorithmMatchRulesProperty, matchkey.getAlgorithm().getAlgorithmType());
					instanceMatchRule.addProperty(metaSemHndlr.propertyUseMatchingKey, instanceMatchingKey);
					instanceMatchingKey.addProperty(metaSemHndlr.propertyUsedAsMatchingKey, instanceMatchRule);
				}
				// Evaluated once for each match key. The names depend only on the rule name, so
				// every key of a rule reaches the same interval and quality-threshold individuals.
				instanceMatchInterval = checkExistInstance(listDataThreshold,
						"matchIntervalValue_" + removeSpecialCharacter(matchRules.getName()));
				if (instanceMatchInterval == null) {
					instanceMatchInterval = modelAnalysis.createIndividual(
							"matchIntervalValue_" + removeSpecialCharacter(matchRules.getName()), metaSemHndlr.classDataDomain);
				}
				instanceMatchInterval.addProperty(metaSemHndlr.matchIntervalProperty, String.valueOf(matchRules.getMatchInterval()));
				instanceMatchGroupQualityThreshold = checkExistInstance(listDataThreshold,
						"matchGQThreshold_" + removeSpecialCharacter(matchRules.getName()));
				if (instanceMatchGroupQualityThreshold == null) {
					instanceMatchGroupQualityThreshold = modelAnalysis.createIndividual(
							"matchGQThreshold_" + removeSpecialCharacter(matchRules.getName()), metaSemHndlr.classDataDomain);
				}
				instanceMatchGroupQualityThreshold.addProperty(metaSemHndlr.matchGQThresholdProperty,
						String.valueOf(matchGroupQualityThreshold));
				instanceMatchRule.addProperty(metaSemHndlr.propertyMatchGroupQualityThreshold, instanceMatchGroupQualityThreshold);
			}
			// Attached once per rule, after all of its keys have been processed.
			instanceIndicator.addProperty(metaSemHndlr.propertyhasMatchRules, instanceMatchRule);
			instanceMatchRuleDefinition.addProperty(metaSemHndlr.propertyhasMatchRules, instanceMatchRule);
		}
	}

	/**
	 * 
	 * Adds the blocking keys of a match rule definition, with their algorithms, to the model and links them to the
	 * indicator instance.
	 * 
	 * @param modelAnalysis
	 * @param instanceMatchRuleDefinition
	 * @param instanceIndicator
	 * @param listAlgoBlockKey
	 * @param analysedtable
	 * @param listInstRef
	 * @param listInstCA
	 * @param listBlockKeys
	 */
	private void getBlockKeyDef(OntModel modelAnalysis, Individual instanceMatchRuleDefinition, Individual instanceIndicator,
			EList<BlockKeyDefinition> listAlgoBlockKey, Individual analysedtable, List<Individual> listInstRef, List<Individual> listInstCA,
			List<Individual> listBlockKeys) {
		// All block keys of one table share a single "BlockKey_<table local name>" individual,
		// which is reused from listBlockKeys when it already exists. Each key's column is resolved
		// against listInstCA or created, is linked to the table and gets its algorithms. That key
		// column and the shared individual then point at each other, and the shared individual is
		// attached to the rule definition and the indicator.
		Individual instanceIndicatorBlockKey;
		for (BlockKeyDefinition blockkey : listAlgoBlockKey) {
			instanceIndicatorBlockKey = checkExistInstance(listBlockKeys, "BlockKey_" + analysedtable.getLocalName());
			if (instanceIndicatorBlockKey == null) {
				instanceIndicatorBlockKey = modelAnalysis.createIndividual("BlockKey_" + analysedtable.getLocalName(),
						metaSemHndlr.classBlockKeys);
			}
			Individual instanceBlockKey = null;
			instanceBlockKey = checkExistInstance(listInstCA, blockkey.getColumn());
			if (instanceBlockKey == null) {
				instanceBlockKey = modelAnalysis.createIndividual(blockkey.getColumn(), metaSemHndlr.classAttribute);
				instanceBlockKey = modelAnalysis.createIndividual(blockkey.getColumn(), metaSemHndlr.classSYNAttribute);
			}
			if (instanceBlockKey != null) {
				instanceBlockKey.addProperty(metaSemHndlr.describeProp, analysedtable);
				// Pre- and post-algorithms are recorded only when their type is set. The main
				// algorithm is always recorded.
				if (blockkey.getPreAlgorithm().getAlgorithmType() != null) {
					instanceBlockKey.addProperty(metaSemHndlr.preAlgorithmBlockKeysProperty, blockkey.getPreAlgorithm().getAlgorithmType());
				}
				instanceBlockKey.addProperty(metaSemHndlr.algorithmBlockKeysProperty, blockkey.getAlgorithm().getAlgorithmType());
				if (blockkey.getPostAlgorithm().getAlgorithmType() != null) {
					instanceBlockKey.addProperty(metaSemHndlr.postAlgorithmBlockKeysProperty, blockkey.getPostAlgorithm().getAlgorithmType());
				}
				instanceIndicatorBlockKey.addProperty(metaSemHndlr.propertyUseBlockingKey, instanceBlockKey);
				instanceBlockKey.addProperty(metaSemHndlr.propertyUsedAsBlockKey, instanceIndicatorBlockKey);
			}
			instanceMatchRuleDefinition.addProperty(metaSemHndlr.propertyhasBlockKeys, instanceIndicatorBlockKey);
			instanceIndicator.addProperty(metaSemHndlr.propertyhasBlockKeys, instanceIndicatorBlockKey);
		}
	}

	/**
	 * 
	 * Widens the thresholds of an already existing threshold instance with the given values.
	 * 
	 * @param listUsedThreshold
	 * @param instanceThresholdInd
	 * @param vmin
	 * @param vmax
	 * @param maxthreshold
	 * @param minthreshold
	 */
	private void updateThresholdsIfAlreadyExist(List<Individual> listUsedThreshold, Individual instanceThresholdInd, String vmin, String vmax,
			Property maxthreshold, Property minthreshold) {
		// For each repository threshold whose local name equals the new threshold's string form,
		// this compares integer values. When the stored min is below vmin, vmin is added as
		// another min value; when the stored max is above vmax, vmax is added. For example, stored
		// min "10" and vmin "20" adds "20". Empty strings skip the comparison. Otherwise both
		// values must parse as integers, and the old values stay on the instance.
		if (listUsedThreshold != null) {
			for (Individual instanceThresh : listUsedThreshold) {
				if (instanceThresholdInd.toString().equals(instanceThresh.getLocalName())) {
					log.debug("null " + String.valueOf(instanceThresh.getPropertyValue(minthreshold)));
					if (!"".equals(instanceThresh.getPropertyValue(minthreshold).toString()) && !"".equals(vmin)
							&& Integer.valueOf(instanceThresh.getPropertyValue(minthreshold).toString()) < Integer.valueOf(vmin)) {
						instanceThresh.addProperty(minthreshold, vmin);
					}
					if (!"".equals(instanceThresh.getPropertyValue(maxthreshold).toString()) && !"".equals(vmax)
							&& Integer.valueOf(instanceThresh.getPropertyValue(maxthreshold).toString()) > Integer.valueOf(vmax)) {
						instanceThresh.addProperty(maxthreshold, vmax);
					}
				}
			}
		}
	}

	/**
	 * 
	 * Adds the result of a frequency indicator to the model, from the entries sorted by CategoryComparator; the last
	 * sorted entry is kept.
	 * 
	 * @param modelAnalysis
	 * @param listUsedResults
	 * @param i
	 * @param freqInd
	 * @param instanceIndicator
	 * @param setTri
	 */
	private void getFrequencyIndicatorResults(OntModel modelAnalysis, List<Individual> listUsedResults,
			int i, FrequencyIndicator freqInd,
			Individual instanceIndicator, Set<Map.Entry<Object, Long>> setTri) {
		// The loop leaves the last entry in the given order. With an empty set, the key stays ""
		// and the value is written as "null".
		String Fkey = "";
		Long Fvalue = null;
		for (Map.Entry<Object, Long> e : setTri) {
			Fkey = String.valueOf(e.getKey());
			Fvalue = e.getValue();
		}
		Individual instanceFreqResult = null;
		if (freqInd != null) {
			instanceFreqResult = modelAnalysis.createIndividual("Freq" + i, metaSemHndlr.classFrequencyResult);
			verifyExistingInstances(listUsedResults,instanceFreqResult);
			// This only increments the local copy of i. The caller advances its own counter.
			i++;
		}
		instanceFreqResult.addProperty(metaSemHndlr.propertyObjectFreq, Fkey);
		instanceFreqResult.addProperty(metaSemHndlr.propertyValueObjectFreq, String.valueOf(Fvalue));
		instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceFreqResult);
	}

	/**
	 * 
	 * Adds the result of a user defined frequency indicator (language or semantic category) to the model.
	 * 
	 * @param modelAnalysis
	 * @param listInstRef
	 * @param analysedtable
	 * @param instanceAttItemT
	 * @param typeAttribute
	 * @param instanceThresholdInd
	 * @param instanceIndicator
	 * @param minthreshold
	 * @param maxthreshold
	 * @param setTri
	 * @param freqInd
	 * @param i
	 */
	private void getSemanticUDIProperties(OntModel modelAnalysis, List<Individual> listInstRef,
			RDFNode analysedtable, Individual instanceAttItemT,
			DatatypeProperty typeAttribute, Individual instanceThresholdInd,
			Individual instanceIndicator, Property minthreshold,
			Property maxthreshold, Set<Map.Entry<Object, Long>> setTri,
			FrequencyIndicator freqInd, int i) {
		// Reads the result individuals from the repository itself so that a same-named result can
		// be removed there.
		List<Individual> listUsedResults = repository.listIndividuals(metaSemHndlr.classResultsIndicator).toList();
		String semCategory = "";
		Long result = null;
		Individual instanceFResult = null;
		// Extract single instances info
		for (Map.Entry<Object, Long> e : setTri) {
			if (!e.getKey().equals("OTHER")) { // e.key is the semantic type, "OTHER" is skipped to avoid misinterpretation
				semCategory = String.valueOf(e.getKey());
				result = e.getValue();
			}
		}
		instanceFResult = modelAnalysis.createIndividual("Freq" + i, metaSemHndlr.classFrequencyResult);
		verifyExistingInstances(listUsedResults,instanceFResult);
		i++;
		instanceFResult.addProperty(metaSemHndlr.propertyObjectFreq, semCategory);
		instanceFResult.addProperty(metaSemHndlr.propertyValueObjectFreq, String.valueOf(result));
		// A result is attached in only two cases. A language indicator attaches it when a category
		// was found, and also records the language on the attribute. A semantic indicator attaches
		// it when the category is new to the repository. In any other case, the result individual
		// stays in the model unlinked.
		if (instanceIndicator.toString().toLowerCase().contains("language") && result != null) {
			instanceAttItemT.addProperty(metaSemHndlr.usedLanguageProperty, semCategory);
			instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceFResult);
		}
		if (instanceIndicator.toString().toLowerCase().contains("semantic")) {
			// Verify if entities exist in MetaSem
			boolean existInMetaSEm = verifyExistEntitiesInMetaSem(listInstRef, semCategory);
			if (!existInMetaSEm) {
				// The new synonym attribute takes the lower-cased category name, the analysed
				// table and the Java type of the column attribute.
				Individual synonymAttribute = modelAnalysis.createIndividual(semCategory.toLowerCase(),
						metaSemHndlr.classSYNAttribute);
				synonymAttribute.addProperty(metaSemHndlr.describeProp, analysedtable);
				synonymAttribute.addProperty(typeAttribute, instanceAttItemT.getPropertyValue(typeAttribute));
				instanceAttItemT.addProperty(metaSemHndlr.synAttributeProp, synonymAttribute);
				instanceIndicator.addProperty(metaSemHndlr.propertyResultsInd, instanceFResult);
			}
		}
	}

	/**
	 * 
	 * Checks whether an instance named like the given semantic category (ignoring case) already exists.
	 * 
	 * @param listItemInst
	 * @param semCategory
	 */
	private boolean verifyExistEntitiesInMetaSem(
			List<Individual> listItemInst, String semCategory) {
		// Case-insensitive exact compare on local names. An empty list gives false.
		boolean existInMetaSEm = false;
		Iterator iterator = listItemInst.iterator();
		while (iterator.hasNext()) {
			Individual indivItem = (Individual) iterator.next();
			if (indivItem.getLocalName().equalsIgnoreCase(semCategory)) {
				existInMetaSEm = true;
				break;
			}
		}
		return existInMetaSEm;
	}

	/**
	 * 
	 * Removes the first existing instance whose local name equals the given instance.
	 * 
	 * @param listExistingInstances
	 * @param instance
	 */
	public void verifyExistingInstances(List<Individual> listExistingInstances, Individual instance) {
		// Removes the matching individual from the repository model, not from the Java list, and
		// stops at the first match. A null list does nothing.
		if (listExistingInstances != null) {
			for (Individual instanceREf : listExistingInstances) {
				if (instance.toString().equals(instanceREf.getLocalName())) {
					instanceREf.remove();
					break;
				}
			}
		}
	}

	/**
	 * 
	 * Gets the ontology of the table owning the analysed columns.
	 * 
	 * @param analysis
	 * @throws FileNotFoundException
	 */
	private OntModel getOntoTable(Analysis analysis) throws FileNotFoundException {
		// Takes the first analysed element whose EMF class is exactly TdColumn and has an owning
		// table. If there is none, an error is logged and the mapper still receives null.
		MetadataTable metadataTable = null;
		EList<ModelElement> analysedElements = analysis.getContext().getAnalysedElements();
		for (ModelElement modelElement : analysedElements) {
			if (RelationalPackage.eINSTANCE.getTdColumn().equals(modelElement.eClass())) {
				// fetch column's table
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
		// Save Tables in ontology format
		saveOntoAnalysis(ontTable);
		return ontTable;
	}

	/**
	 * 
	 * Removes from newModel the instances also present in modelAnalysis.
	 * 
	 * @param newModel
	 * @param modelAnalysis
	 */
	public void removeExistingInstances(OntModel newModel, OntModel modelAnalysis) {
		// Individuals from the two models count as the same when they share a node, so an
		// individual in newModel with a URI also present in modelAnalysis is removed from
		// newModel.
		List<Individual> listExistingInstancesRef = newModel.listIndividuals().toList();
		List<Individual> listExistingInstancesAnal = modelAnalysis.listIndividuals().toList();
		for (Individual instanceREf : listExistingInstancesRef) {
			if (listExistingInstancesAnal.contains(instanceREf)) {
				instanceREf.remove();
			}
		}
	}

	/**
	 * 
	 * Saves the given model to the analysis ontology file.
	 * 
	 * @param ontTable
	 * @throws FileNotFoundException
	 */
	public File saveOntoAnalysis(OntModel ontTable) throws FileNotFoundException {
		// Save Tables in ontology format
		File fileOntTable = new File(PluginConstants.getSemanticDataPath() + "itemTalendFromAnalysis.owl");
		OntologyIO.writeModelFile(ontTable, fileOntTable);
		return fileOntTable;
	}

	/**
	 * 
	 * Saves the given model to the repository file.
	 * 
	 * @param ref
	 * @throws FileNotFoundException
	 */
	public void saveNewRepository(OntModel ref) throws FileNotFoundException {
		// save ref
		OntologyIO.writeModelFile(ref, OntologyIO.saveModelRef(repository));
	}

	/**
	 * 
	 * remove white spaces or tabs in a string.
	 * 
	 * @return
	 */
	private static String removeSpaces(String s) {
		// \p{Space} matches spaces, tabs, line breaks, vertical tabs and form feeds, so "Row
		// Count\t" becomes "RowCount".
		return s.replaceAll("\\p{Space}", "");
	}

	/**
	 * Returns the shared model itself, so changes made through it affect every later use in this
	 * instance.
	 */
	public OntModel getRepository() {
		return repository;
	}

	/**
	 * 
	 * remove white spaces, accents and underscores from a string
	 * 
	 * @param s The string to be cleaned (format all characters)
	 * @return the given string without special characters
	 */
	private static String removeSpecialCharacter(String s) {
		// Spaces are removed first, then accents, then underscores, so "Événement _Date" becomes
		// "EvenementDate".
		s = StringUtils.stripAccents(removeSpaces(s));
		return s.replaceAll("_", "");
	}
}
