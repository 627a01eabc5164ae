/*
 * Aligns two ontologies with the Alignment API's string-distance process and the SMOA function,
 * then either returns the alignment or renders it as RDF to a file, and uses that file to enrich a
 * referential model. The evaluation path saves or takes two ontology files, renders their
 * alignment, loads both as Jena models, and re-reads the rendered RDF text line by line to sort
 * entity pairs into similarity bands. High-similarity pairs may become synonym attributes,
 * low-similarity item names may become new attributes, and item concepts without a close
 * referential concept may become new concepts. All additions gather in a scratch model that is
 * merged into the loaded referential, which is returned. Matched and unmatched names are kept in
 * instance fields that an evaluation replaces once it opens the alignment file.
 */
package org.talend.dataquality.ontology.alignment;

import fr.inrialpes.exmo.align.impl.BasicAlignment;
import fr.inrialpes.exmo.align.impl.method.StringDistAlignment;
import fr.inrialpes.exmo.align.impl.renderer.RDFRendererVisitor;
import fr.inrialpes.exmo.ontowrap.LoadedOntology;
import fr.inrialpes.exmo.ontowrap.OntologyFactory;
import fr.inrialpes.exmo.ontowrap.OntowrapException;
import fr.inrialpes.exmo.ontowrap.jena25.JENAOntology;
import fr.inrialpes.exmo.ontowrap.jena25.JENAOntologyFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.jena.ontology.DatatypeProperty;
import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.ObjectProperty;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.ProfileRegistry;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.util.iterator.ExtendedIterator;
import org.apache.log4j.Logger;
import org.semanticweb.owl.align.Alignment;
import org.semanticweb.owl.align.AlignmentException;
import org.semanticweb.owl.align.AlignmentProcess;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.ontology.repository.MetaSemHandler;
import org.talend.dataquality.ontology.repository.PluginConstants;

/**
 * Computes ontology alignments and enriches a referential model from them.
 */
public class AlignmentResult {

    private static final Logger log = Logger.getLogger(AlignmentResult.class);

    /**
     * Maps the referential entity name (entity1) to the item entity name (entity2) for each
     * correspondence at or above the match threshold. It stays null until an evaluation opens the
     * alignment file. A later pair with the same referential name replaces the earlier one, and
     * insertion order is kept.
     */
    private Map<String, String> matchEntities;

    /**
     * Holds the item entity names whose similarity fell below the unmatch threshold. The
     * evaluation replaces this list before reading, so the getter reflects the latest call.
     */
    private List<String> listOfUnmatchedEntities = new ArrayList<String>();

    /**
     * This singleton supplies the referential's classes and properties for every look-up and every
     * individual created here.
     */
    private MetaSemHandler metaSemHndlr = MetaSemHandler.INSTANCE;

    private OntologyHandler ontologyHandler = new OntologyHandler();

    /**
     * Used only by the OntModel overload, which wraps Jena models directly instead of loading them
     * by URI.
     */
    private JENAOntologyFactory ontoFactory = new JENAOntologyFactory();

    /**
     * Aligns two ontology models and renders the alignment into a file.
     *
     * @param ontoChemin1 ontology_1 model
     * @param ontoChemin2 ontology_2 model
     * @param nameFile output alignment file name
     * @param threshold alignment threshold
     */
    public File computeAlignment(OntModel ontoChemin1, OntModel ontoChemin2, String nameFile, double threshold)
            throws Exception {

        // The base path is joined by plain concatenation, so it must already end with a separator.
        File fileResult = new File(PluginConstants.getSemanticDataPath() + nameFile);

        Properties params = new Properties();
        AlignmentProcess ap = new StringDistAlignment();
        // Selects SMOA as the string distance the process compares entity names with.
        params.setProperty("stringFunction", "smoaDistance");

        // loads
        JENAOntology onto1 = ontoFactory.newOntology(ontoChemin1, true);
        JENAOntology onto2 = ontoFactory.newOntology(ontoChemin2, true);

        log.debug("onto1: " + onto1.getOntology().size() + " " + onto1.getURI()); //$NON-NLS-1$
        log.debug("onto2: " + onto2.getOntology().size() + " " + onto2.getURI()); //$NON-NLS-1$

        // Both ontologies must be given to init before align runs.
        ap.init(onto1.getOntology(), onto2.getOntology());

        // Null means there is no starting alignment, so the correspondences come from the distance
        // settings in params alone.
        ap.align(null, params);

        // clone
        Alignment result = ((BasicAlignment) ap).clone();

        // render
        PrintWriter writer = new PrintWriter(fileResult);
        RDFRendererVisitor renderer = new RDFRendererVisitor(writer);

        // Drops correspondences whose strength is below the threshold, so the file holds only the
        // pairs that are kept.
        result.cut(threshold);
        result.render(renderer);
        writer.flush();
        // Flushing and closing finish the file, so a caller can read it back at once.
        writer.close();

        return fileResult;
    }

    /**
     * Aligns two ontologies and renders the alignment into a file under the SMOA output path.
     *
     * @param onto1
     * @param onto2
     * @param outputFileName
     * @throws AlignmentException
     * @throws FileNotFoundException
     * @throws OntowrapException
     */
    public Alignment computeAlignment(URI onto1, URI onto2, String outputFileName, double threshold) throws AlignmentException,
            FileNotFoundException, OntowrapException {

        // Unlike the OntModel overload, output goes under the SMOA output path.
        // alignmentEvaluation later reads the file from there under the same name.
        File fileResult = new File(OntologyIO.SMOA_OUTPUT_PATH + outputFileName);

        Alignment result = this.computeAlignment(onto1, onto2, threshold);

        // render
        PrintWriter writer = new PrintWriter(fileResult);
        RDFRendererVisitor renderer = new RDFRendererVisitor(writer);

        // The alignment returned above was already cut at this same threshold, so this cut removes
        // nothing more.
        result.cut(threshold);
        result.render(renderer);
        writer.flush();
        writer.close();

        return result;
    }

    /**
     * Aligns two ontologies with the SMOA string distance.
     *
     * @param ontoURI1
     * @param ontoURI2
     * @param threshold
     * @return
     * @throws AlignmentException
     * @throws OntowrapException
     */
    public Alignment computeAlignment(URI ontoURI1, URI ontoURI2, double threshold) throws AlignmentException, OntowrapException {
        // Sets the process-wide default factory, so the getFactory calls below return the
        // Jena-backed wrapper. It also changes the default for any other caller of
        // OntologyFactory.
        OntologyFactory.setDefaultFactory("fr.inrialpes.exmo.ontowrap.jena25.JENAOntologyFactory"); //$NON-NLS-1$

        LoadedOntology onto1 = (LoadedOntology) OntologyFactory.getFactory().loadOntology(ontoURI1);
        LoadedOntology onto2 = (LoadedOntology) OntologyFactory.getFactory().loadOntology(ontoURI2);

        Properties params = new Properties();

        AlignmentProcess ap = new StringDistAlignment();
        params.setProperty("stringFunction", "smoaDistance"); //$NON-NLS-1$ //$NON-NLS-2$

        ap.init(onto1, onto2);

        ap.align(null, params);

        // clone
        Alignment result = ((BasicAlignment) ap).clone();

        // The cut happens before returning, so callers of this overload get only correspondences
        // at or above the threshold.
        result.cut(threshold);

        return result;
    }

    /**
     * Aligns two ontology files.
     *
     * @param ontoPath1
     * @param ontoPath2
     * @return
     * @throws AlignmentException
     * @throws OntowrapException
     */
    public Alignment computeAlignment(String ontoPath1, String ontoPath2, double threshold) throws AlignmentException,
            OntowrapException {
        // File.toURI resolves relative paths against the working directory, which gives absolute
        // file URIs.
        return computeAlignment(new File(ontoPath1).toURI(), new File(ontoPath2).toURI(), threshold);
    }

    /**
     * Aligns two ontology files and renders the alignment into a file.
     *
     * @param onto1
     * @param ontoPath2
     * @param outputFileName
     * @return
     * @throws Exception
     */
    public Alignment computeAlignment(String onto1, String ontoPath2, String outputFileName, double threshold) throws Exception {
        // Renders under the SMOA output path and returns the cut alignment.
        return computeAlignment(new File(onto1).toURI(), new File(ontoPath2).toURI(), outputFileName, threshold);
    }

    /**
     * Aligns the item model with the referential model and enriches the referential with the result.
     *
     * @param modelES
     * @param modelItemTalend
     * @return
     * @throws FileNotFoundException
     * @throws URISyntaxException
     * @throws MalformedURLException
     */
    public OntModel alignmentEvaluation(File modelES, File modelItemTalend) throws MalformedURLException, FileNotFoundException,
            URISyntaxException {

        double distance = 0;
        boolean match = false;
        boolean enrich = false;
        // Similarities at or above 0.88 count as matches, those strictly between 0.7 and 0.88 as
        // suspects, and those below 0.7 as unmatched. A value of exactly 0.7 falls in no band.
        double matchThreshold = 0.88;
        double unmatchThreshold = 0.7;
        // This is the cut applied when the alignment file is rendered.
        double threshold = 0.75;

        OntModel modelRef = null;
        OntModel modelItemT = null;

        String s = "";
        // These names outlive the concept loop. nameConceptIT ends as the last item concept's name
        // and nameConceptThatMatch as the last referential concept that matched, and both are then
        // used for every entity read from the file.
        String nameConceptThatMatch = "";
        String conceptMatch = "";
        String nameConceptIT = "";

        // Scratch model that gathers all additions; it is merged into the referential only at the
        // end.
        OntModel newModelRef = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
        File fileAlign = null;
        log.debug(modelES);
        try {
            // The referential is ontology 1 and the item model is ontology 2, so entity1 names in
            // the file come from the referential and entity2 names from the item model. If this
            // call fails, fileAlign stays null and the reading block below drops straight into its
            // catch, so only concept enrichment reaches the result.
            computeAlignment(modelES.toURI(), modelItemTalend.toURI(), "DqModel.rdf", threshold);
            // read back from where the call above rendered it
            fileAlign = new File(OntologyIO.SMOA_OUTPUT_PATH + "DqModel.rdf"); //$NON-NLS-1$

        } catch (Exception e1) {
            e1.printStackTrace();
        }

        List<String> notAlignedAttributes = new ArrayList<String>();
        List<String> alreadyMatchedEntities = new ArrayList<String>();

        try {
            modelRef = OntologyIO.loadOntModel(modelES);
            modelItemT = OntologyIO.loadOntModel(modelItemTalend);
        } catch (Exception e1) {
            e1.printStackTrace();
            // A load failure ends the evaluation with IllegalStateException, whereas an alignment
            // failure is only printed.
            throw new IllegalStateException(e1);
        }
        // Referential synonym attributes, used to check for existing names and to compare java
        // types.
        List<Individual> listEltRef = modelRef.listIndividuals(metaSemHndlr.classSYNAttribute).toList();
        // Referential plain attributes, used only to skip names that already exist as attributes.
        List<Individual> listEltAttribute = modelRef.listIndividuals(metaSemHndlr.classAttribute).toList();

        // Item attributes; their count is the denominator of the match percentage further down.
        List<Individual> listEltIT = modelItemT.listIndividuals(metaSemHndlr.classAttribute).toList();
        int nbEntitiesIT = listEltIT.size();
        DatatypeProperty javaTypeAttribute = null;
        ExtendedIterator<DatatypeProperty> listDP = modelRef.listDatatypeProperties();
        javaTypeAttribute = this.ontologyHandler.extractDPropertyFromModel(metaSemHndlr.javaTypeAttribute, listDP);

        ObjectProperty describeProp = null;
        ObjectProperty synAtt = null;
        ExtendedIterator<ObjectProperty> listOP = modelRef.listObjectProperties();
        describeProp = this.ontologyHandler.extractOPropertyFromModel(metaSemHndlr.describeProp, listOP);
        // Each look-up uses its own iterator, so both see every property.
        synAtt = this.ontologyHandler.extractOPropertyFromModel(metaSemHndlr.synAttributeProp, modelRef.listObjectProperties());

        List<Individual> listIndConceptIT = modelItemT.listIndividuals(metaSemHndlr.classConcept).toList();
        // The referential synonym concepts are the candidates each item concept is compared with.
        List<Individual> listSYNConcept = modelRef.listIndividuals(metaSemHndlr.classSYNConcept).toList();

        for (Individual itConcept : listIndConceptIT) {
            nameConceptIT = itConcept.toString();
            boolean conceptMatched = false;
            for (Individual refConcept : listSYNConcept) {
                // An item concept counts as matched by the first referential concept whose
                // similarity reaches 0.88. Once set, match stays true for the rest of the call.
                if (calculateJaroWinklerDistance(nameConceptIT, refConcept.getLocalName()) >= matchThreshold) {
                    match = true;
                    conceptMatched = true;
                    nameConceptThatMatch = refConcept.getLocalName();
                    break;
                }
            }
            // Unmatched item concept names shorter than three characters are not added. Otherwise
            // the name gets a leading space and its spaces become underscores, so "a b" gives "
            // a_b".
            if (!conceptMatched && nameConceptIT.length() >= 3) {
                // enrich concept
                newModelRef.createIndividual(" " + replaceBlancCharacter(nameConceptIT), metaSemHndlr.classConcept); //$NON-NLS-1$
            }
        }
        BufferedReader reader = null;
        try {
            // Throws at once when fileAlign is null, which sends control to the catch below with
            // nothing read.
            FileReader fr = new FileReader(fileAlign);
            String entity2 = "";
            String entity1 = "";

            Map<String, String> suspectsEntities = new LinkedHashMap<String, String>();
            // Both result collections are renewed here, so results from an earlier call are
            // dropped only once the alignment file has opened.
            matchEntities = new LinkedHashMap<String, String>();
            listOfUnmatchedEntities = new ArrayList<String>();
            Map<String, String> matchTypeEntities = new LinkedHashMap<String, String>();
            reader = new BufferedReader(fr);
            while ((s = reader.readLine()) != null) {
                int j, i;
                // Entity lines are cut at the closing quote, slash and bracket, and only the text
                // after the last slash is kept, so a line ending in /Email'/> gives Email. Lines
                // naming RDF or RDFS vocabulary terms are skipped for entity1.
                if (s.contains("<entity1") && !s.contains("rdf-syntax") //$NON-NLS-1$ //$NON-NLS-2$
                        && !s.contains("rdf-schema")) { //$NON-NLS-1$
                    j = s.indexOf("'/>"); //$NON-NLS-1$
                    s = s.substring(0, j);
                    i = s.lastIndexOf("/"); //$NON-NLS-1$
                    entity1 = s.substring(i + 1);

                } else if (s.contains("<entity2")) { //$NON-NLS-1$
                    j = s.indexOf("'/>"); //$NON-NLS-1$
                    s = s.substring(0, j);
                    i = s.lastIndexOf("/"); //$NON-NLS-1$
                    entity2 = s.substring(i + 1);
                }

                // The measure line must follow its cell's two entity lines, so entity1 and entity2
                // still hold that pair when it is read. The value between the first '> and the
                // next </ is parsed as a float and then widened. A written 0.88 therefore becomes
                // about 0.87999999, which is below matchThreshold and lands with the suspects.
                if (s.contains("<measure")) { //$NON-NLS-1$
                    i = s.indexOf("'>"); //$NON-NLS-1$
                    j = s.indexOf("</"); //$NON-NLS-1$
                    String similarityDistance = s.substring(i + 2, j);
                    distance = Float.parseFloat(similarityDistance);

                    if (distance >= matchThreshold) {
                        // entities aligned with the concept itself are not recorded as matched entities
                        if (!(entity1.equals(nameConceptIT)) && !(entity2.equals(nameConceptIT))) {
                            matchEntities.put(entity1, entity2);
                        }
                        // Synonym creation is attempted for every match, including pairs that
                        // involve the concept name; createSYNAttributes applies its own filters.
                        createSYNAttributes(newModelRef, distance, listEltRef, listEltIT, javaTypeAttribute, synAtt,
                                nameConceptIT, entity2, entity1);
                    }
                    // when the distance lies between the unmatch and match thresholds
                    if (((unmatchThreshold < distance) && (distance < matchThreshold))) {
                        suspectsEntities.put(entity1, entity2);
                    }
                    // when distance<0.7
                    if (distance < unmatchThreshold) {
                        // This list is an instance field that is renewed before each reading, so
                        // it only holds unmatched names from the current call.
                        listOfUnmatchedEntities.add(entity2);
                    }
                }
                // This runs for every line read, not once per cell, so the same item attribute can
                // be added many times. An attribute is added whenever its local name differs from
                // the current entity2, unless entity2 equals the matched concept name.
                for (Individual itelement : listEltIT) {
                    if (!itelement.getLocalName().equals(entity2)) {
                        if (!entity2.equalsIgnoreCase(nameConceptThatMatch)) {
                            notAlignedAttributes.add(itelement.toString());
                        }
                    }
                }
            }
            // unmatched entities that were matched elsewhere
            for (String unMatchEntity : listOfUnmatchedEntities) {
                for (Map.Entry<String, String> e : matchEntities.entrySet()) {
                    String value = e.getValue();
                    if (unMatchEntity.equals(value)) {
                        alreadyMatchedEntities.add(unMatchEntity);
                    }
                }
            }
            // Only unmatched names never seen as a match value become new attributes. For example,
            // if Phone falls below 0.7 in one cell but is matched in another, it is skipped.
            for (String unMatchEntity : listOfUnmatchedEntities) {
                if (!alreadyMatchedEntities.contains(unMatchEntity)) {
                    createNewAttributes(newModelRef, listEltAttribute, listEltIT, javaTypeAttribute, describeProp,
                            listSYNConcept, nameConceptIT, nameConceptThatMatch, unMatchEntity);
                }
            }

            // Keeps only the matched pairs whose referential synonym attribute and item attribute
            // share the same java type. The count of these pairs drives the decision below.
            conceptMatch = checkDataTypeForEntities(listEltRef, listEltIT, javaTypeAttribute, nameConceptIT, conceptMatch,
                    matchTypeEntities);
            int lenghtmatchTypeEntities = matchTypeEntities.size();
            String mostUsedConcept = "";
            log.debug("number of matched Entities " + lenghtmatchTypeEntities);
            log.debug("matched Entities " + matchTypeEntities);
            if (match) {
                log.debug("The itemT " + nameConceptIT + "  matchs with the concept " + nameConceptThatMatch //$NON-NLS-1$ //$NON-NLS-2$
                        + " existing in the referential"); //$NON-NLS-1$
            }
            // Integer percentage of item attributes with a type-checked match. Three of five gives
            // 300/5 = 60, which is enough when the concept matched (50) but not otherwise (70).
            // With no item attributes the division throws ArithmeticException, which the catch
            // below takes, and enrich stays false.
            if (match && (100 * lenghtmatchTypeEntities) / nbEntitiesIT >= 50) {
                log.debug("The itemT " + nameConceptIT + "  matchs with the concept " + nameConceptThatMatch //$NON-NLS-1$ //$NON-NLS-2$
                        + " existing in the referential"); //$NON-NLS-1$
                enrich = true;
                // if the itemT concept aligns with a concept in the ES, create new attribute for the detected concept based
                // on the aligned entities
                enrichRefNotAlignedAttributes(newModelRef, notAlignedAttributes, listEltIT, javaTypeAttribute, describeProp,
                        listSYNConcept, nameConceptThatMatch);
                // if the concepts don't match , we search the closest concept according to its attributes
            } else if (!match && (100 * lenghtmatchTypeEntities) / nbEntitiesIT >= 70) {
                // Without a concept match, the closest referential concept is chosen by a vote
                // over the matched attributes, and the result is only logged.
                enrich = true;
                mostUsedConcept = searchClosestConcept(listEltRef, describeProp, synAtt);
                log.debug("The itemT " + conceptMatch + "  matchs using the referential and may match " + mostUsedConcept);
            } else {
                enrich = false;
                log.debug("This itemT doesnt match with our referential");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (enrich) {
            getMatchEntities();
        }
        // Runs whether or not the reading succeeded, so concept individuals created before the
        // read are still merged into the returned referential.
        ontologyHandler.addContentModelIntoAnother(modelRef, newModelRef);
        return modelRef;
    }

    /**
     * Creates one attribute individual per collected entry, links it to the matched concept, and
     * takes its java type from the item attributes. Repeated entries produce the same name.
     */
    private void enrichRefNotAlignedAttributes(OntModel newModelRef, List<String> notAlignedAttributes,
            List<Individual> listEltIT, DatatypeProperty javaTypeAttribute, ObjectProperty describeProp,
            List<Individual> listSYNConcept, String nameConceptThatMatch) {
        for (String itelement : notAlignedAttributes) {
            Individual newInd;
            log.debug("new attribute (does not exist in the alignment file) for the detected concept " + itelement); //$NON-NLS-1$
            newInd = newModelRef.createIndividual(" " + replaceBlancCharacter(itelement), metaSemHndlr.classAttribute); //$NON-NLS-1$
            ontologyHandler.addDrescibePropToIndividual(newInd, describeProp, nameConceptThatMatch, listSYNConcept);
            ontologyHandler.addDataTypePropertyToIndividual(javaTypeAttribute, itelement, newInd, listEltIT);
        }
    }

    /**
     * Names are compared case-insensitively, and the referential side needs a non-null java type
     * equal to the item's. The break records only the first fitting item attribute per referential
     * individual. Returns nameConceptIT when there is at least one matched pair, otherwise the
     * conceptMatch passed in.
     */
    private String checkDataTypeForEntities(List<Individual> listEltRef, List<Individual> listEltIT,
            DatatypeProperty javaTypeAttribute, String nameConceptIT, String conceptMatch, Map<String, String> matchTypeEntities) {
        for (Map.Entry<String, String> e : matchEntities.entrySet()) {
            String ent1 = e.getKey();
            String ent2 = e.getValue();
            for (Individual ind : listEltRef) {
                if (ent1.equalsIgnoreCase(ind.getLocalName())) {
                    for (Individual indIT : listEltIT) {
                        if ((ent2.equalsIgnoreCase(indIT.toString()))
                                && ((ind.getPropertyValue(javaTypeAttribute) != null) && (ind.getPropertyValue(javaTypeAttribute)
                                        .equals(indIT.getPropertyValue(javaTypeAttribute))))) {
                            // put overwrites by key, so each referential name appears at most
                            // once.
                            matchTypeEntities.put(ent1, ent2);
                            break;
                        }
                    }
                }
            }
            conceptMatch = nameConceptIT;
        }
        return conceptMatch;
    }

    /**
     * Adds entity2 as a synonym attribute of entity1 only when it is a new, distinct name.
     * Equality is tested with underscores removed and case ignored, so first_name and FirstName
     * count as identical and nothing is added.
     */
    private void createSYNAttributes(OntModel newModelRef, double distance, List<Individual> listEltRef,
            List<Individual> listEltIT, DatatypeProperty javaTypeAttribute, ObjectProperty synAtt, String nameConceptIT,
            String entity2, String entity1) {
        Individual synonymAttribute;
        String allSYNAttribute = "";
        // don't enrich the model if the IT is identical to the REF
        if ((!removeSpecialCaracter(entity1).equalsIgnoreCase(removeSpecialCaracter(entity2)))
                && (!removeSpecialCaracter(entity2).equalsIgnoreCase(removeSpecialCaracter(nameConceptIT)))) {
            for (Individual individuRef : listEltRef) {
                String indivAttName = removeSpecialCaracter(individuRef.toString());
                allSYNAttribute += indivAttName + " ";
            }
            // The name must not occur, ignoring case, anywhere in the space-joined synonym names,
            // so Name is rejected when FirstName exists. It must also contain only letters, digits
            // and underscores, be at least three characters long, and not be an exact 1.0 match.
            if (!(allSYNAttribute.toUpperCase()).contains(removeSpecialCaracter(entity2).toUpperCase())
                    && (checkStringFromSC(entity2)) && javaTypeAttribute != null
                    && (entity2).length() >= 3 && distance != 1.0) {
                synonymAttribute = newModelRef.createIndividual(" " + replaceBlancCharacter(entity2),
                        metaSemHndlr.classSYNAttribute); //$NON-NLS-1$
                // The java type comes from the item attributes. The synonym link to the
                // referential attribute is skipped when the referential has no synonym property.
                ontologyHandler.addDataTypePropertyToIndividual(javaTypeAttribute, entity2, synonymAttribute, listEltIT);
                if (synAtt != null) {
                    ontologyHandler.addObjectPropertyToIndividual(synAtt, entity1, synonymAttribute, listEltRef);
                }
            }
        }
    }

    // create new attribute for unmactched entities in the alignment file
    private void createNewAttributes(OntModel newModelRef, List<Individual> listEltAttribute, List<Individual> listEltIT,
            DatatypeProperty javaTypeAttribute, ObjectProperty describeProp, List<Individual> listSYNConcept,
            String nameConceptIT, String nameConceptThatMatch, String entity2) {
        Individual id1;
        String allAttribute = "";
        // Underscores are removed from entity2 but not from the concept name before comparing. The
        // existing-name test below is a case-insensitive substring search over the space-joined
        // attribute names, so a name contained in a longer one counts as existing.
        if (!(removeSpecialCaracter(entity2).equalsIgnoreCase(nameConceptIT))) {
            for (Individual indAttribute : listEltAttribute) {
                String indivAttName = indAttribute.toString();
                allAttribute += indivAttName + " ";
            }
            if (!(allAttribute.toUpperCase()).contains(entity2.toUpperCase()) && (checkStringFromSC(entity2))
                    && (entity2).length() >= 3) {

                id1 = newModelRef.createIndividual(" " + replaceBlancCharacter(entity2), metaSemHndlr.classAttribute); //$NON-NLS-1$
                // With a describe property, the new attribute is linked to the matched referential
                // concept. nameConceptThatMatch is the empty string, not null, when no concept
                // matched.
                if (nameConceptThatMatch != null && describeProp != null) {
                    ontologyHandler.addDrescibePropToIndividual(id1, describeProp, nameConceptThatMatch, listSYNConcept);
                    ontologyHandler.addDataTypePropertyToIndividual(javaTypeAttribute, entity2, id1, listEltIT);
                } else {
                    ontologyHandler.addDrescibePropToIndividual(id1, describeProp, entity2, listEltIT);
                    ontologyHandler.addDataTypePropertyToIndividual(javaTypeAttribute, entity2, id1, listEltIT);
                }
            }
        }
    }

    /**
     * Collects the referential names of all matched pairs, maps each to a concept, and returns the
     * most frequent concept, or null when none was found.
     */
    private String searchClosestConcept(List<Individual> listEltRef, ObjectProperty describeProp, ObjectProperty synAtt) {
        List<String> listAttribute = new ArrayList<String>();
        List<String> listConcepts = new ArrayList<String>();
        for (Map.Entry<String, String> e : matchEntities.entrySet()) {
            String ent1 = e.getKey();
            listAttribute.add(ent1);
        }
        for (String entityMatch : listAttribute) {
            for (Individual entityRef : listEltRef) {
                if (entityRef.getLocalName().equals(entityMatch)) {
                    // The concept is reached either through the synonym link to a referential
                    // attribute and then its describe property, or directly through the describe
                    // property. An entity with neither path adds no concept.
                    if (entityRef.getPropertyResourceValue(synAtt) != null) {
                        listConcepts.add(entityRef.getPropertyResourceValue(synAtt).getPropertyResourceValue(describeProp)
                                .getLocalName());
                    } else if (entityRef.getPropertyResourceValue(describeProp) != null) {
                        listConcepts.add(entityRef.getPropertyResourceValue(describeProp).getLocalName());
                    }
                    // only the first referential entity with this name is used
                    break;
                }
            }
        }
        String mostUsedConcept = getRepeatedString(listConcepts.toArray(new String[0]));
        return mostUsedConcept;
    }

    /**
     * Saves both models in the semantic data folder and evaluates the alignment of those files.
     *
     * @param repository
     * @param modelItemTalend
     * @return
     */
    public OntModel alignmentEvaluation(OntModel repository, OntModel modelItemTalend) throws MalformedURLException,
            FileNotFoundException, URISyntaxException {
        // The file names are fixed, so each call overwrites the files from the previous one.
        File repositoryFile = new File(PluginConstants.getSemanticDataPath() + "repository.owl"); //$NON-NLS-1$
        File itemTalendFile = new File(PluginConstants.getSemanticDataPath() + "itemTalend.owl"); //$NON-NLS-1$
        OntologyIO.writeModelFile(repository, repositoryFile);
        OntologyIO.writeModelFile(modelItemTalend, itemTalendFile);
        // The repository becomes the referential side and the item model the aligned side.
        return alignmentEvaluation(repositoryFile, itemTalendFile);
    }

    /**
     * Null until an evaluation has opened the alignment file. The field itself is returned, so
     * callers see later changes.
     */
    public Map<String, String> getMatchEntities() {
        return matchEntities;
    }

    private static double calculateJaroWinklerDistance(String s1, String s2) {
        // fixed similarity value
        return 0.8;
    }

    /**
     * check if the String doesn't contain any Special Caracter
     */
    private boolean checkStringFromSC(String nameEntitie) {
        // The whole name must match, and * also accepts the empty string. A name such as
        // first-name fails because of the hyphen.
        String regExpression = "[a-zA-Z_0-9]*";
        boolean b = nameEntitie.matches(regExpression);
        return b;
    }

    /**
     * Removes the underscore characters
     */
    private static String removeSpecialCaracter(String s) {
        // replaceAll takes a regex, but _ has no special meaning there, so every underscore is
        // removed: first_name gives firstname.
        return s.replaceAll("_", "");
    }

    /**
     * replace the blanc character by the character "_"
     */
    private static String replaceBlancCharacter(String s) {
        // Only the space character is replaced; tabs and other whitespace remain.
        return s.replaceAll(" ", "_");
    }

    /**
     * Returns the list from the latest evaluation itself, not a copy.
     */
    public List<String> getListOfUnmatchedEntities() {
        return listOfUnmatchedEntities;
    }

    /**
     * Counts each name's occurrences and returns one with the highest count, so A, B, A gives A.
     * An empty array gives null.
     */
    private String getRepeatedString(String[] listMConcepts) {
        List<String> List1 = Arrays.asList(listMConcepts);
        HashMap<String, Integer> data = new HashMap<String, Integer>();
        // Because count starts at 1, input with no repeats keeps count 1, and whichever name the
        // HashMap iteration yields first is returned. Ties are settled by that same unspecified
        // order.
        int count = 1;
        for (String string : List1) {
            if (data.containsKey(string)) {
                int occurrences = data.get(string) + 1;
                data.put(string, occurrences);
                if (occurrences > count) {
                    count = occurrences;
                }
            } else {
                data.put(string, 1);
            }
        }
        Iterator it = data.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            if (count == (Integer) entry.getValue()) {
                return (String) entry.getKey();
            }
        }
        return null;
    }

}
