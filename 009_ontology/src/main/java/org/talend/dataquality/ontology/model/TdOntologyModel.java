/*
 * Wraps a Jena OWL ontology model in which concepts, their attributes, synonym names, indicators,
 * thresholds and numeric data domains are stored as individuals and properties from the shared
 * MetaSemHandler vocabulary. A model is either created empty, importing MetaSem, or parsed from
 * the RDF/XML text of an OntologyHit. That hit's concept name and attribute list are then read for
 * duplicate checks and indicator IDs, and the list grows as attributes are added. Most lookups
 * build an IRI as NS plus the name with spaces removed, so writers and readers must agree on that
 * form. The model is read back as RDF/XML by toString and as JSON by getJsonSource.
 */
package org.talend.dataquality.ontology.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.commons.lang3.StringUtils;
import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.Ontology;
import org.apache.jena.ontology.ProfileRegistry;
import org.apache.jena.rdf.model.Literal;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.NodeIterator;
import org.apache.jena.rdf.model.Property;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.vocabulary.RDF;
import org.talend.dataquality.ontology.enrichment.EnrichStateEnum;
import org.talend.dataquality.ontology.enrichment.ReturnEnrichCode;
import org.talend.dataquality.ontology.index.ESOntologyIndex;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.repository.MetaSemHandler;

/**
 * Model class used for loading or creating an ontology.
 * Wrapper class for <code>OntModel</code> that provides several methods needed by TDQ.
 *
 */
public class TdOntologyModel {

    /**
     * Prepended to a pattern ID to name a pattern indicator individual, e.g. pattern "7" becomes
     * NS + "__PATTERN__7".
     */
    public static final String PATTERN_PREFIX = "__PATTERN__";

    /**
     * First part of a per-attribute indicator ID; see getIndicatorIDWithPrefix for the full
     * layout.
     */
    public static final String INDICATOR_PREFIX = "__INDICATOR__";

    /**
     * Namespace placed before every concept, attribute, synonym and indicator name to form its
     * IRI.
     */
    private static final String NS = "http://www.w3.org/2002/07/";

    /**
     * Used as the ontology IRI of a new model and as the base URI for both reading and writing
     * RDF/XML.
     */
    private static final String XML_BASE = NS + "owl#";

    /**
     * Registered under the prefix "tdq" in models made by createNewTdModel.
     */
    static final String METASEM_PREFIX = "http://sadl.org/MetaSem#";

    /**
     * Separator between the concept, attribute and indicator parts of an indicator ID.
     */
    private static final String CONNECTOR = "_";

    /**
     * Shared holder of the MetaSem classes and properties that individuals and statements here are
     * typed or linked with.
     */
    private MetaSemHandler metaSem = MetaSemHandler.INSTANCE;

    /**
     * Jena ontology model.
     */
    private OntModel ontModel;

    /**
     * Set to the last synonym concept name accepted by addSynonymConcept.
     */
    private String synonymConcept;

    /**
     * Keys are synonym attribute names after ESOntologyIndex.cutText, values the attribute name as
     * passed. The keys are checked for duplicates and emitted as attributes in getJsonSource. The
     * map starts empty for each instance, so synonyms already present in loaded ontology text are
     * not in it.
     */
    private Map<String, String> synonymAttributeMap = new HashMap<>();

    /**
     * Source hit when loaded from one; null for a model from createNewTdModel until setOntologyHit
     * is called. While it is null, isNewAttribute reports FAIL, and methods that read its concept
     * need it set.
     */
    private OntologyHit ontologyHit;

    /**
     * Package-private; instances come from the static factories, which set the model before
     * returning.
     */
    TdOntologyModel() {
    }

    void setOntModel(OntModel ontModel) {
        this.ontModel = ontModel;
    }

    /**
     * Returns the live model, so changes made through it show up in later queries and in toString.
     */
    public OntModel getOntModel() {
        return ontModel;
    }

    /**
     * Create an empty ontology extending MetaSem ontology.
     *
     * @return a new TdOntologyModel which is empty
     */
    static TdOntologyModel createNewTdModel() {
        // Built with the OWL language profile, the same profile loadFromOntologyText uses.
        OntModel newModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
        newModel.setNsPrefix("tdq", METASEM_PREFIX);

        // The ontology header is named XML_BASE and records an import of MetaSem through the
        // relative reference "../MetaSem.owl".
        Ontology ont = newModel.createOntology(XML_BASE);
        ont.addImport(newModel.createResource("../MetaSem.owl"));

        // The new wrapper has no ontologyHit, so attribute, synonym and indicator methods that
        // depend on it need setOntologyHit first.
        return loadFromOntModel(newModel);
    }

    /**
     * Loads an existing OntModel.
     *
     * @param ontModel
     * @return
     */
    private static TdOntologyModel loadFromOntModel(OntModel ontModel) {
        TdOntologyModel tdOntologyModel = new TdOntologyModel();
        tdOntologyModel.setOntModel(ontModel);
        return tdOntologyModel;
    }

    /**
     * Load an ontology from a string.
     *
     * @param ontoText
     * @return
     */
    private static TdOntologyModel loadFromOntologyText(String ontoText) {
        TdOntologyModel tdOntologyModel = new TdOntologyModel();

        // Statements are parsed as RDF/XML with XML_BASE as the base URI. The text is encoded as
        // UTF-8.
        OntModel mainModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
        // A null ontoText throws NullPointerException here, so the hit must carry text.
        InputStream is = new ByteArrayInputStream(ontoText.getBytes(StandardCharsets.UTF_8));

        // Read into a plain model first, then copy the statements into the ontology model.
        Model model = ModelFactory.createDefaultModel();
        // Nothing here catches a parse error, so malformed RDF/XML surfaces to the caller as an
        // exception.
        model.read(is, XML_BASE);
        mainModel.add(model);

        // ontologyHit stays null until loadFromOntologyHit assigns it.
        tdOntologyModel.ontModel = mainModel;
        return tdOntologyModel;
    }

    /**
     * Load an ontology from an <code>OntologyHit</code>.
     *
     * @param ontologyHit
     * @return
     */
    public static TdOntologyModel loadFromOntologyHit(OntologyHit ontologyHit) {
        // The hit is kept so its concept and attributeList drive duplicate checks, indicator
        // naming and JSON output.
        TdOntologyModel tdModel = loadFromOntologyText(ontologyHit.ontologyText);
        tdModel.ontologyHit = ontologyHit;
        return tdModel;
    }

    /**
     * List all attributes of a concept.
     *
     * @param conceptName
     * @return a list of attribute names
     */
    public List<String> listAttributes(String conceptName) {
        // Returns an empty list, never null, when the concept individual is missing.
        List<String> results = new ArrayList<String>();

        // Find the concept.
        Individual conceptIndividual = ontModel.getIndividual(NS + conceptName.replace(" ", ""));

        if (conceptIndividual != null) {
            // Find the attributes of a concept.
            ResIterator subjectIterator = ontModel.listSubjectsWithProperty(metaSem.describeProp, conceptIndividual);
            // Each attribute points at its concept through describeProp, so the subjects of that
            // property whose object is this concept are its attributes. The concept's type is not
            // checked here, unlike in hasConcept.
            for (Resource res : subjectIterator.toList()) {
                results.add(res.getLocalName());
            }

            return results;
        }

        return results;
    }

    /**
     * Check if an individual by a given name is a concept.
     *
     * @param conceptName
     * @return <code>true</code> if the individual is a concept
     */
    public boolean hasConcept(String conceptName) {
        // The individual must exist and carry rdf:type classConcept; an individual of another
        // class under the same name gives false.
        Individual conceptIndividual = ontModel.getIndividual(NS + conceptName.replace(" ", ""));

        if(conceptIndividual != null){
            return ontModel.contains(conceptIndividual, RDF.type, metaSem.classConcept);
        }
        return false;
    }

    /**
     * Looks up the name as given, without removing spaces, and requires rdf:type classSYNConcept.
     */
    public boolean hasSynConcept(String synConceptName){
        Individual synConceptIndividual = ontModel.getIndividual(NS + synConceptName);
        if(synConceptIndividual != null){
            return ontModel.contains(synConceptIndividual, RDF.type, metaSem.classSYNConcept);
        }
        return false;
    }

    /**
     * Check if a synonym attribute is present in a concept.
     *
     * @param conceptName
     * @param synAttributeName
     * @return
     */
    public boolean hasSynAttributeInConcept(String conceptName, String synAttributeName) {
        // Spaces are removed from the concept name before lookup; a missing concept makes the
        // overload return false.
        Individual conceptIndividual = ontModel.getIndividual(NS + conceptName.replace(" ", ""));
        return hasSynAttributeInConcept(conceptIndividual, synAttributeName);
    }

    /**
     * Returns true when the synonym individual exists and some resource linking to it through
     * synAttributeProp has a local name that isNewAttribute does not report as OK, e.g. one
     * already in the hit's attributeList. The concept individual is only checked for null and does
     * not narrow which attributes are searched.
     */
    public boolean hasSynAttributeInConcept(Individual conceptIndividual, String synAttributeName) {

        Individual synAttributeIndividual = ontModel.getIndividual(NS + synAttributeName.replace(" ", ""));
        if (conceptIndividual != null && synAttributeIndividual != null) {
            ResIterator iterator = ontModel.listResourcesWithProperty(metaSem.synAttributeProp, synAttributeIndividual);
            for (Resource res : iterator.toList()) {
                String resLocalName = res.getLocalName();
                if (!isNewAttribute(resLocalName).isOk()) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Like hasConcept, but returns the individual, or null when it is missing or not typed
     * classConcept.
     */
    public Individual getConceptIndividual(String conceptName){
        Individual conceptIndividual = ontModel.getIndividual(NS + conceptName.replace(" ", ""));
        if(conceptIndividual != null){
            if(ontModel.contains(conceptIndividual, RDF.type, metaSem.classConcept)){
                return conceptIndividual;
            }
        }
        return null;
    }

    /**
     * Returns null unless the individual exists with rdf:type classAttribute;
     * addThresholdToIndicator and listIndicators rely on this check.
     */
    public Individual getAttributeIndividual(String attributeName){
        Individual attributeIndividual = ontModel.getIndividual(NS + attributeName.replace(" ", ""));
        if(attributeIndividual != null){
            if(ontModel.contains(attributeIndividual, RDF.type, metaSem.classAttribute)){
                return attributeIndividual;
            }
        }
        return null;
    }

    /**
     * Returns the local name of the first resource that links to the synonym through
     * synAttributeProp, or null when there is none. With several owners, the pick depends on
     * Jena's iteration order.
     */
    public String getAttributeBySynAttribute(String synAttributeName) {
        Individual synAttributeIndividual = ontModel.getIndividual(NS + synAttributeName.replace(" ", ""));
        if (synAttributeIndividual != null) {
            ResIterator iterator = ontModel.listResourcesWithProperty(metaSem.synAttributeProp, synAttributeIndividual);
            for (Resource res : iterator.toList()) {
                return res.getLocalName();
            }
        }
        return null;
    }

    /**
     * add a concept into model
     * @param conceptName
     * @return
     */
    public boolean addConcept(String conceptName){
        // The name is used as given, spaces kept, and true is returned whatever the model held
        // before. A model is a set of statements, so creating an existing IRI again adds nothing
        // new.
        ontModel.createIndividual(NS + conceptName, metaSem.classConcept);
        return true;
    }

    /**
     * Add an attribute into a concept
     *
     * @param conceptName
     * @param attributeName
     */
    public ReturnEnrichCode addAttributeToConcept(String conceptName, String attributeName){
        // The duplicate check runs first, so a name already in the hit is never written; its code
        // is returned unchanged.
        ReturnEnrichCode retCode = isNewAttribute(attributeName);
        if(!retCode.isOk())
            return retCode;

        Individual conceptIndividual = ontModel.getIndividual(NS + conceptName.replace(" ", ""));
        if (conceptIndividual != null) {
            // The stored name is passed through ESOntologyIndex.cutText and then stripped of
            // spaces, while the concept lookup only strips spaces. Each new attribute is typed
            // classAttribute, linked to its concept and given the Java type "String".
            Individual attributeIndividual = ontModel.createIndividual(
                    NS + ESOntologyIndex.cutText(attributeName).replace(" ", ""), metaSem.classAttribute);
            attributeIndividual.addProperty(metaSem.describeProp, conceptIndividual);
            attributeIndividual.addProperty(metaSem.javaTypeAttribute, "String");

            if(ontologyHit != null){
                // Recording the cut name in the hit makes later isNewAttribute calls report
                // DUPLICATE for it and adds it to the JSON attributes.
                ontologyHit.attributeList.add(ESOntologyIndex.cutText(attributeName));
            }
            return retCode;
        }

        // A missing concept turns the SUCCESS code into FAIL, and nothing is written.
        retCode.setStateEnum(EnrichStateEnum.FAIL);
        return retCode;
    }

    /**
     * Add a name of synonym concept
     *
     * @param conceptName
     * @param synConceptName
     */
    public boolean addSynonymConcept(String conceptName, String synConceptName) {

        // Only the hit's own concept, compared exactly and case-sensitively, may get a synonym.
        // Both names are used as given, without removing spaces.
        if(ontologyHit != null && ontologyHit.concept.equals(conceptName)){
            Individual conceptIndividual = ontModel.getIndividual(NS + conceptName);

            if(conceptIndividual != null){
                Individual synConceptIndividual = ontModel.createIndividual(NS + synConceptName,
                        metaSem.classSYNConcept);
                // The synonym points at the concept through synConceptProp, the reverse of
                // attribute synonyms, where the attribute points at the synonym.
                synConceptIndividual.addProperty(metaSem.synConceptProp, conceptIndividual);
                synonymConcept = synConceptName;
                return true;
            }
        }

        return false;
    }

    /**
     * Add a name of synonym attribute.
     *
     * @param conceptName
     * @param attributeName
     * @param synAttributeName
     */
    public ReturnEnrichCode addSynonymAttribute(String conceptName, String attributeName, String synAttributeName) {

        // A synonym may not match an attribute name of the hit, nor, in the loop below, an earlier
        // synonym added through this wrapper.
        ReturnEnrichCode retCode = isNewAttribute(synAttributeName);
        if(!retCode.isOk())
            return retCode;
        for (String synAttr : synonymAttributeMap.keySet()) {
            // Keys are stored cut, so the new name is cut before a case-insensitive comparison.
            if (synAttr.equalsIgnoreCase(ESOntologyIndex.cutText(synAttributeName))) {
                retCode.setStateEnum(EnrichStateEnum.DUPLICATE);
                return retCode;
            }
        }

        // The attribute is looked up without a type check, so any individual under that name can
        // receive a synonym.
        Individual attributeIndividual = ontModel.getIndividual(NS + attributeName.replace(" ", ""));
        if (attributeIndividual != null) {
            Individual synConceptIndividual = ontModel.createIndividual(
                    NS + ESOntologyIndex.cutText(synAttributeName).replace(" ", ""), metaSem.classSYNAttribute);
            // The link runs attribute to synonym through synAttributeProp, which
            // hasSynAttributeInConcept and getAttributeBySynAttribute follow backwards.
            attributeIndividual.addProperty(metaSem.synAttributeProp, synConceptIndividual);
            synonymAttributeMap.put(ESOntologyIndex.cutText(synAttributeName), attributeName);
            return retCode;
        }

        // A missing attribute turns the code into FAIL, and neither the model nor the map changes.
        retCode.setStateEnum(EnrichStateEnum.FAIL);
        return retCode;
    }

    /**
     * The result starts as SUCCESS carrying the name. It becomes FAIL when no hit is set and stays
     * SUCCESS when the hit has no attributes. It becomes DUPLICATE when any listed attribute
     * equals the name or its cut form, ignoring case.
     */
    public ReturnEnrichCode isNewAttribute(String name){
        ReturnEnrichCode retCode = new ReturnEnrichCode(EnrichStateEnum.SUCCESS, name);
        if (ontologyHit == null) {
            retCode.setStateEnum(EnrichStateEnum.FAIL);
            return retCode;
        }

        if(ontologyHit.attributeList.isEmpty()){
            return retCode;
        }
        for (String str : ontologyHit.attributeList){
            // Both raw and cut forms are tried because entries added by addAttributeToConcept are
            // cut names, while callers pass raw names.
            if(str.equalsIgnoreCase(name) || str.equalsIgnoreCase(ESOntologyIndex.cutText(name))){
                retCode.setStateEnum(EnrichStateEnum.DUPLICATE);
                break;
            }
        }

        return retCode;
    }

    /**
     * The name is used as given, spaces kept, and must match the attribute's local name exactly.
     */
    public boolean addIndicatorToAttribute(String attributeName, String indicatorID) {
        Individual attributeIndividual = ontModel.getIndividual(NS + attributeName);
        return addIndicatorToAttribute(attributeIndividual, indicatorID);
    }

    /**
     * Returns false without writing when the attribute is null. ontologyHit.concept is read, so a
     * hit must be set.
     */
    public boolean addIndicatorToAttribute(Individual attributeIndividual, String indicatorID) {
        if (attributeIndividual != null) {
            // the indicator id is built from concept + attribute + indicator so that it stays unique.
            Individual indicatorIndividual = ontModel.createIndividual(NS
                    + getIndicatorIDWithPrefix(ontologyHit.concept, attributeIndividual.getLocalName(), indicatorID),
                    metaSem.classIndicator);

            // Example: concept "Person Name", attribute local name "FirstName" and ID "42" give
            // the individual NS + "__INDICATOR__PersonName_FirstName_42", linked from the
            // attribute through propertyHasIndicator.
            attributeIndividual.addProperty(metaSem.propertyHasIndicator, indicatorIndividual);

            return true;
        }
        return false;
    }

    /**
     * Add indicator by pattern
     * @param attributeName
     * @param patternID
     * @return
     */
    public boolean addPatternToAttribute(String attributeName, String patternID) {
        // Same lookup rule as addIndicatorToAttribute(String): the name is taken as given, spaces
        // kept.
        Individual attributeIndividual = ontModel.getIndividual(NS + attributeName);
        return addPatternToAttribute(attributeIndividual, patternID);
    }

    /**
     * Pattern indicators are named only by PATTERN_PREFIX plus the ID, with no concept or
     * attribute part, so attributes sharing a pattern ID link to one individual.
     */
    public boolean addPatternToAttribute(Individual attributeIndividual, String patternID) {
        if (attributeIndividual != null) {
            Individual indicatorIndividual = ontModel.createIndividual(
                    NS + PATTERN_PREFIX + patternID, metaSem.classIndicator);
            attributeIndividual.addProperty(metaSem.propertyHasIndicator, indicatorIndividual);

            return true;
        }
        return false;
    }

    /**
     * StringUtils.remove returns null for null input, so a null concept or attribute puts the text
     * "null" into the ID.
     */
    public String getIndicatorIDWithPrefix(String conceptName, String attributeName, String indicatorID) {
        return INDICATOR_PREFIX + StringUtils.remove(conceptName, " ") + CONNECTOR
                + StringUtils.remove(attributeName, " ") + CONNECTOR + indicatorID;
    }

    /**
     * Drops as many leading characters as the prefix for this concept and attribute has, without
     * checking that they match. Example: concept "Person Name", attribute "FirstName" and ID
     * "__INDICATOR__PersonName_FirstName_42" return "42". An ID shorter than the prefix makes
     * substring throw StringIndexOutOfBoundsException.
     */
    public String getIndicatorIDRemovePrefix(String conceptName, String attributeName, String indicatorID) {
        String prefix = INDICATOR_PREFIX + StringUtils.remove(conceptName, " ") + CONNECTOR
                + StringUtils.remove(attributeName, " ") + CONNECTOR;
        return indicatorID.substring(prefix.length());
    }

    /**
     * Add the threshold of indicator
     *
     * @param attributeName
     * @param indicatorId
     * @param lowerThresholdValue
     * @param upperThresholdValue
     * @param lowerPercentageThresholdValue
     * @param upperPercentageThresholdValue
     */
    public boolean addThresholdToIndicator(String attributeName, String indicatorId, String lowerThresholdValue,
            String upperThresholdValue, String lowerPercentageThresholdValue, String upperPercentageThresholdValue) {
        // With no bound given there is nothing to store, so nothing is created and false is
        // returned.
        if (lowerThresholdValue == null && upperThresholdValue == null && lowerPercentageThresholdValue == null
                && upperPercentageThresholdValue == null)
            return false;

        // Fails when the attribute is missing or not typed classAttribute.
        Individual attributeIndividual = getAttributeIndividual(attributeName);
        if (attributeIndividual != null) {
            // The per-attribute indicator ID is tried first and the pattern ID second, so the same
            // indicatorId reaches either kind.
            Individual indicatorIndividual = ontModel
                    .getIndividual(NS + getIndicatorIDWithPrefix(ontologyHit.concept, attributeIndividual.getLocalName(), indicatorId));
            if (indicatorIndividual == null) {
                indicatorIndividual = ontModel.getIndividual(NS + PATTERN_PREFIX + indicatorId);
            }
            if (indicatorIndividual != null) {
                Statement stmt = ontModel.getProperty(indicatorIndividual.asResource(), metaSem.propertyHasIndicatorThreshold);
                Resource thresholdIndividual = null;
                // An existing threshold node is updated in place: each bound is replaced, and a
                // null argument removes that bound rather than keeping the old one.
                if(stmt != null && stmt.getObject() != null){
                    thresholdIndividual = stmt.getObject().asResource();
                    addThreshold(lowerThresholdValue, thresholdIndividual, metaSem.propertyMinThreshold);
                    addThreshold(upperThresholdValue, thresholdIndividual, metaSem.propertyMaxThreshold);
                    addThreshold(lowerPercentageThresholdValue, thresholdIndividual, metaSem.propertyMinPercentageThreshold);
                    addThreshold(upperPercentageThresholdValue, thresholdIndividual, metaSem.propertyMaxPercentageThreshold);
                }else{
                    // anonymous Individual
                    thresholdIndividual = ontModel.createIndividual(metaSem.classIndicatorThreshold);
                    // This is the first threshold for the indicator: a blank-node individual is
                    // linked from it, and only the non-null bounds are written.
                    indicatorIndividual.addProperty(metaSem.propertyHasIndicatorThreshold, thresholdIndividual);
                    if(lowerThresholdValue != null)
                        thresholdIndividual.addProperty(metaSem.propertyMinThreshold, lowerThresholdValue);
                    if(upperThresholdValue != null)
                        thresholdIndividual.addProperty(metaSem.propertyMaxThreshold, upperThresholdValue);
                    if(lowerPercentageThresholdValue != null)
                        thresholdIndividual.addProperty(metaSem.propertyMinPercentageThreshold, lowerPercentageThresholdValue);
                    if(upperPercentageThresholdValue != null)
                        thresholdIndividual.addProperty(metaSem.propertyMaxPercentageThreshold, upperPercentageThresholdValue);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the first statement getProperty returns for this property, then writes the new
     * value if it is non-null; e.g. an old max "90" with a null value leaves no max.
     */
    private void addThreshold(String thresholdValue, Resource thresholdIndividual, Property property) {
        Statement thresholdStmt = ontModel.getProperty(thresholdIndividual, property);
        if(thresholdStmt != null){
            ontModel.remove(thresholdStmt);
        }
        if (thresholdValue != null) {
            thresholdIndividual.addProperty(property, thresholdValue);
        }
    }

    public boolean addDataDomainToRangeIndicator(Individual attributeIndividual, String indicatorId,
            String minValue, String maxValue) {
        // There is nothing to record when both bounds are null, so the model is left unchanged.
        if (minValue == null && maxValue == null)
            return false;

        if (attributeIndividual != null) {
            // Only the per-attribute indicator ID is tried here, not the pattern form accepted by
            // addThresholdToIndicator.
            Individual indicatorIndividual = ontModel
                    .getIndividual(NS + getIndicatorIDWithPrefix(ontologyHit.concept, attributeIndividual.getLocalName(), indicatorId));
            if(indicatorIndividual == null)
                return false;

            Statement stmt = ontModel.getProperty(indicatorIndividual.asResource(), metaSem.propertyHasDataDomain);
            Resource dataDomainIndividual = null;
            if(stmt != null && stmt.getObject() != null){
                // same as the handling of threshold, use the existing one and update value
                dataDomainIndividual = stmt.getObject().asResource();
                // Domains created in the else branch below always get both properties, possibly as
                // "", so both statements exist for them.
                Statement minValueStmt = ontModel.getProperty(dataDomainIndividual, metaSem.propertyMinValue);
                Statement maxValueStmt = ontModel.getProperty(dataDomainIndividual, metaSem.propertyMaxValue);
                // An empty literal reads as null, so an unset bound is always replaced by a given
                // one. Example: a stored range 10 to 20 updated with "5" and "15" becomes 5 to 20;
                // the range can widen but never narrow. Double.valueOf throws
                // NumberFormatException for non-numeric input.
                Double oldMinValue = getResourceDoubleValue(minValueStmt.getObject().asLiteral());
                // only set a smaller min value
                if(minValue != null &&
                        (oldMinValue == null || oldMinValue != null && oldMinValue > Double.valueOf(minValue))){
                    minValueStmt.changeObject(minValue);
                }
                Double oldMaxValue = getResourceDoubleValue(maxValueStmt.getObject().asLiteral());
                // only set a bigger max value
                if(maxValue != null &&
                        (oldMaxValue == null || oldMaxValue != null && oldMaxValue < Double.valueOf(maxValue))){
                    maxValueStmt.changeObject(maxValue);
                }
            } else {
                // A new domain is a blank-node individual that gets both bounds, with a missing
                // one stored as "" so readers treat it as unset.
                dataDomainIndividual = ontModel.createIndividual(metaSem.classDataDomain);
                indicatorIndividual.addProperty(metaSem.propertyHasDataDomain, dataDomainIndividual);
                dataDomainIndividual.addProperty(metaSem.propertyMaxValue, maxValue == null ? "" : maxValue);
                dataDomainIndividual.addProperty(metaSem.propertyMinValue, minValue == null ? "" : minValue);
            }

            return true;
        }

        return false;
    }

    /**
     * Maps the "" placeholder to null; otherwise the literal is read with getDouble.
     */
    private Double getResourceDoubleValue(Literal literal){
        if("".equals(literal.getValue()))
            return null;
        return literal.getDouble();
    }

    /**
     * Returns the data domain's min as a Double, or null when the indicator, its domain or the min
     * is missing or "".
     */
    public Double getMinValueByAttribute(Resource indicator){
        if(indicator != null){
            Statement stmt = indicator.getProperty(metaSem.propertyHasDataDomain);
            if(stmt != null && stmt.getObject() != null){
                Resource minMaxIndividual = stmt.getObject().asResource();
                return getDoubleValueFromResource(minMaxIndividual, metaSem.propertyMinValue);
            }
        }
        return null;
    }

    /**
     * Counterpart of getMinValueByAttribute for the max bound.
     */
    public Double getMaxValueByAttribute(Resource indicator){
        if(indicator != null){
            Statement stmt = indicator.getProperty(metaSem.propertyHasDataDomain);
            if(stmt != null && stmt.getObject() != null){
                Resource minMaxIndividual = stmt.getObject().asResource();
                return getDoubleValueFromResource(minMaxIndividual, metaSem.propertyMaxValue);
            }
        }
        return null;
    }

    /**
     * Shared by the data domain and percentage threshold reads; an absent statement or "" gives
     * null.
     */
    private Double getDoubleValueFromResource(Resource minMaxIndividual, Property propertyValue){
        Statement maxValueStmt = ontModel.getProperty(minMaxIndividual, propertyValue);
        if(maxValueStmt != null){
            Literal maxLiteral = maxValueStmt.getObject().asLiteral();
            return "".equals(maxLiteral.getValue()) ? null : Double.valueOf(maxLiteral.getDouble());
        }
        return null;
    }

    /**
     * Lists every object of propertyHasIndicator, per-attribute and pattern indicators alike. The
     * list is empty when the attribute is missing or not typed classAttribute.
     */
    public List<Resource> listIndicators(String attributeName) {
        List<Resource> results = new ArrayList<Resource>();

        Individual attributeIndividual = getAttributeIndividual(attributeName);
        if (attributeIndividual != null) {
            NodeIterator indicatorIte = ontModel.listObjectsOfProperty(attributeIndividual,
                    metaSem.propertyHasIndicator);
            while (indicatorIte.hasNext()) {
                Resource indicator = indicatorIte.next().asResource();
                results.add(indicator);
            }
            return results;
        }
        return results;
    }

    public Resource getIndicatorIndividual(String attributeName, String indicatorName) {
        Individual attributeIndividual = getAttributeIndividual(attributeName);
        return getIndicatorIndividual(attributeIndividual, indicatorName);
    }

    /**
     * Compares against the full local name, so a per-attribute indicator must be asked for by its
     * prefixed ID, e.g. "__INDICATOR__PersonName_FirstName_42", and a pattern by "__PATTERN__"
     * plus its ID. Returns null when none match.
     */
    public Resource getIndicatorIndividual(Individual attributeIndividual, String indicatorName) {
        if (attributeIndividual != null) {
            NodeIterator indicatorIte = ontModel.listObjectsOfProperty(attributeIndividual,
                    metaSem.propertyHasIndicator);
            while (indicatorIte.hasNext()) {
                Resource indicator = indicatorIte.next().asResource();
                if (StringUtils.equals(indicatorName, indicator.getLocalName()))
                    return indicator;
            }
        }
        return null;
    }

    /**
     * Prefers the threshold node's max bound as stored text. Only when the indicator has no
     * threshold node does it fall back to the data domain max, formatted by Double.toString, so
     * stored "20" comes back as "20.0". A threshold node without a max returns null without trying
     * the data domain.
     */
    public String getUpperThreshold(Resource indicator) {
        if (indicator != null) {
            Statement thresholdProp = indicator.getProperty(metaSem.propertyHasIndicatorThreshold);
            if (thresholdProp != null && thresholdProp.getObject() != null) {
                Resource threshold = thresholdProp.getObject().asResource();
                return getValueFromResource(threshold, metaSem.propertyMaxThreshold);
            } else {
                // data domain max value
                Double maxValueByAttribute = getMaxValueByAttribute(indicator);
                return maxValueByAttribute == null ? null : maxValueByAttribute.toString();
            }
        }
        return null;
    }

    /**
     * Mirror of getUpperThreshold for the min bound, with the same fallback to the data domain
     * min.
     */
    public String getLowerThreshold(Resource indicator) {
        if (indicator != null) {
            Statement thresholdProp = indicator.getProperty(metaSem.propertyHasIndicatorThreshold);
            if (thresholdProp != null && thresholdProp.getObject() != null) {
                Resource threshold = thresholdProp.getObject().asResource();
                return getValueFromResource(threshold, metaSem.propertyMinThreshold);
            } else {
                // data domain min value
                Double minValueByAttribute = getMinValueByAttribute(indicator);
                return minValueByAttribute == null ? null : minValueByAttribute.toString();
            }
        }
        return null;
    }

    /**
     * The literal value is cast to String, which holds for plain string literals such as the ones
     * addThreshold writes.
     */
    private String getValueFromResource(Resource rIndividual, Property propertyValue) {
        Statement valueStmt = ontModel.getProperty(rIndividual, propertyValue);
        if (valueStmt != null) {
            Literal rLiteral = valueStmt.getObject().asLiteral();
            return (String) rLiteral.getValue();
        }
        return null;
    }

    /**
     * Percentage bounds come only from the threshold node, with no data domain fallback; an absent
     * bound or "" gives null.
     */
    public Double getUpperPercentageThreshold(Resource indicator) {
        if (indicator != null) {
            Statement thresholdProp = indicator.getProperty(metaSem.propertyHasIndicatorThreshold);
            if (thresholdProp != null && thresholdProp.getObject() != null) {
                Resource threshold = thresholdProp.getObject().asResource();
                return getDoubleValueFromResource(threshold, metaSem.propertyMaxPercentageThreshold);
            }
        }
        return null;
    }

    /**
     * Min counterpart of getUpperPercentageThreshold, with the same null cases.
     */
    public Double getLowerPercentageThreshold(Resource indicator) {
        if (indicator != null) {
            Statement thresholdProp = indicator.getProperty(metaSem.propertyHasIndicatorThreshold);
            if (thresholdProp != null && thresholdProp.getObject() != null) {
                Resource threshold = thresholdProp.getObject().asResource();
                return getDoubleValueFromResource(threshold, metaSem.propertyMinPercentageThreshold);
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // RDF/XML-ABBREV writes the compact RDF/XML form, which loadFromOntologyText reads back
        // with the same base.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Serialised with XML_BASE as the base URI. Jena writes UTF-8, and the bytes are decoded as
        // UTF-8.
        ontModel.write(outStream, "RDF/XML-ABBREV", XML_BASE);
        return outStream.toString(StandardCharsets.UTF_8);
    }

    /**
     * Builds an object with "concept", "attribute" and "ontology" keys. accumulate keeps a single
     * attribute as a plain string, turns two or more into an array, and leaves the key absent when
     * there are none. Hit attributes come first, then the synonym names from synonymAttributeMap.
     * "concept" appears only when a hit is set.
     */
    public String getJsonSource() {
        JSONObject jsonObj = new JSONObject();

        if (ontologyHit != null) {
            jsonObj.put("concept", ontologyHit.concept);

            for (String attr : ontologyHit.attributeList) {
                jsonObj.accumulate("attribute", attr);
            }
        }
        for (String synAttr : synonymAttributeMap.keySet()) {
            jsonObj.accumulate("attribute", synAttr);
        }
        jsonObj.put("ontology", this.toString());
        return jsonObj.toString();
    }

    /**
     * Attaching a hit enables duplicate checks, synonym concepts and indicator naming for a model
     * made by createNewTdModel.
     */
    void setOntologyHit(OntologyHit ontologyHit) {
        this.ontologyHit = ontologyHit;
    }
}
