package org.talend.dataquality.ontology.mapping;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;

import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.ProfileRegistry;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.RDFWriterI;
import org.apache.jena.util.FileManager;
import org.apache.log4j.Logger;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.talend.dataquality.ontology.repository.PluginConstants;

/**
 * Operation on loading and writing Ontology object.
 * 
 */
public class OntologyIO {

    private static final Logger log = Logger.getLogger(OntologyIO.class);

    public static final String METASEM_BASE = "../MetaSem.owl";

    /**
     * The path ends with a slash because file names are appended by plain string concatenation;
     * the same holds for the two paths below.
     */
    public static final String TDQ_OUTPUT_PATH = PluginConstants.getSemanticDataPath() + "TDQ/";

    public static final String OWL_OUTPUT_PATH = PluginConstants.getSemanticDataPath() + "ES_OWL/";

    public static final String SMOA_OUTPUT_PATH = PluginConstants.getSemanticDataPath() + "SMOA/";

    /**
     * Used as the base URI for both reading and writing, so relative URIs resolve to the same
     * absolute form in both directions.
     */
    private static final String XML_BASE = "http://www.w3.org/2002/07/owl#";

    private static final String METASEM_PREFIX = "http://sadl.org/MetaSem#";

    /**
     * Resolved against the semantic data path; getModelRef reads this file and saveModelRef
     * overwrites it.
     */
    public static final String REF_PERSON_FILE_PATH = "Address.owl";

    /** The ontology reference for enrich ontology models .*/
    private static OntModel modelRef;

    /**
     * Load Ontology from owl file.<br>
     * 
     * @param file
     * @return
     */
    public static OntModel loadOntModel(File file) {
        // create an empty model
        OntModel ontModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);

        // use FileManager to find the input file
        Model model = FileManager.get().loadModel(file.getPath(), XML_BASE, "RDF/XML");
        ontModel.add(model);
        return ontModel;
    }

    /**
     * 
     * Write an semantic ontology text to owl file.
     * 
     * @param hit
     * 
     * @return
     */
    public File writeModelFromOntologyHit(OntologyHit hit) {
        // Spaces are stripped from the concept name, so concept "Customer Party" is written to
        // "CustomerParty.owl" under OWL_OUTPUT_PATH.
        File outFile = new File(OWL_OUTPUT_PATH + hit.concept.replace(" ", "") + ".owl"); //$NON-NLS-1$ //$NON-NLS-2$
        try {
            OutputStream fos = new FileOutputStream(outFile);
            // The ontology text is written as UTF-8, the encoding the RDF/XML parser reads it with.
            PrintWriter pWriter = new PrintWriter(new OutputStreamWriter(fos, StandardCharsets.UTF_8));
            pWriter.write(hit.ontologyText);
            pWriter.flush();
            pWriter.close();
            fos.close();
            return outFile;
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached only after an IOException, including a missing output directory; callers must
        // handle a null result.
        return null;
    }

    /**
     * 
     * Save to owl file.<br>
     * 
     * @param modelEnrichRef
     * @param fileInstREf
     * @return false when the file could not be written
     */
    public static boolean writeModelFile(OntModel modelEnrichRef, File fileInstREf) {
        RDFWriterI rdfw = modelEnrichRef.getWriter("RDF/XML-ABBREV");
        rdfw.setProperty("xmlbase", XML_BASE);
        rdfw.setProperty("relativeURIs", "");
        String metaSemPrefix = METASEM_PREFIX;
        // This mutates the caller's model: the "tdq" prefix stays bound to the MetaSem namespace
        // after the call.
        modelEnrichRef.setNsPrefix("tdq", metaSemPrefix);
        try {
            // Overwrites any existing file; IO failures are printed and make the result false.
            FileOutputStream itemTFile = new FileOutputStream(fileInstREf);
            // using jena API write triples into file.
            modelEnrichRef.write(itemTFile, "RDF/XML-ABBREV", XML_BASE);
            itemTFile.close();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Getter for modelRef.
     * 
     * @return the modelRef
     */
    public static OntModel getModelRef() {
        File file = new File(PluginConstants.getSemanticDataPath() + REF_PERSON_FILE_PATH);
        // The model is loaded once and cached; later calls return the same instance even after
        // saveModelRef rewrites the file.
        if (modelRef == null) {
            modelRef = loadOntModel(file);
        }
        return modelRef;
    }

    /**
     * Expose to outside for saving modelRef to file.
     * 
     * @param ontology
     * @return
     * @throws FileNotFoundException
     */
    public static File saveModelRef(OntModel ontology) throws FileNotFoundException {
        File fileRef = new File(PluginConstants.getSemanticDataPath() + REF_PERSON_FILE_PATH);
        // A file that cannot be written is reported as not found, as the method declares.
        if (!writeModelFile(ontology, fileRef)) {
            throw new FileNotFoundException(fileRef.getPath());
        }
        return fileRef;
    }

    /**
     * 
     * Write one file for a model.
     * 
     * @param model
     * @param fileName
     */
    private void writeModelString(OntModel model, String fileName) {
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        model.setNsPrefix("tdq", METASEM_PREFIX);
        // The model is serialized in memory first, then copied to a file named like
        // writeModelFromOntologyHit names its files.
        model.write(outStream, "RDF/XML-ABBREV", XML_BASE);
        try {
            outStream.flush();
            // Closing a ByteArrayOutputStream has no effect, so toString below still returns the
            // buffered text.
            outStream.close();
            PrintWriter pWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(OWL_OUTPUT_PATH + fileName.replace(" ", "")), StandardCharsets.UTF_8)); //$NON-NLS-1$ //$NON-NLS-2$
            pWriter.write(outStream.toString(StandardCharsets.UTF_8));
            pWriter.flush();
            pWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 
     * Serialize the model into an in-memory buffer; nothing is printed.
     * 
     * @param model
     */
    public void printModelString(OntModel model) {
        if (model != null) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // The only lasting effect of this method is the prefix added to the caller's model.
            model.setNsPrefix("tdq", METASEM_PREFIX);
            model.write(outStream, "RDF/XML-ABBREV", XML_BASE);
        }
    }

    /**
     * 
     * A method takes <tt>SearchHits</tt> and returns <tt>Ontology</tt> object.
     * 
     * @param hits
     * @return
     */
    public OntModel getOntoModel(SearchHits hits) {
        // With writeToLocal false, no .owl file is written.
        return getOntoModel(hits, false);
    }

    /**
     * 
     * A method takes <tt>SearchHits</tt> and returns <tt>Ontology</tt> object.
     * 
     * @param hits
     * @param writeToLocal
     * @return
     */
    public OntModel getOntoModel(SearchHits hits, boolean writeToLocal) {
        OntModel mainModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);

        // The total counts all matches, while the loop below covers only the hits actually
        // returned.
        log.debug("Total hits: " + hits.getTotalHits().value);

        Iterator<SearchHit> hitsIterator = hits.iterator();
        while (hitsIterator.hasNext()) {
            SearchHit hit = hitsIterator.next();
            // Every hit is merged into one model; identical statements from different hits
            // collapse, because a Jena model is a set of statements.
            Model model = readModelFromHit(hit, writeToLocal);
            mainModel.add(model);
        }
        return mainModel;
    }

    /**
     * 
     * Build an ontology model from the text of an ontology.
     * 
     * @param ontoText
     * @return
     */
    public OntModel getOntoModel(String ontoText) {
        OntModel mainModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
        Model model = readModelFromText(ontoText);
        mainModel.add(model);
        return mainModel;
    }

    /**
     * 
     * Method takes one <tt>SearchHit</tt> and returns <tt>Ontology</tt> object.
     * 
     * @param hit
     * @param writeToLocal
     * @return
     */
    public OntModel getOntoModel(SearchHit hit, boolean writeToLocal) {
        OntModel mainModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
        Model model = readModelFromHit(hit, writeToLocal);
        mainModel.add(model);
        return mainModel;
    }

    /**
     * 
     * Method takes one <tt>ontoText</tt> which is the text of an ontology model.
     * 
     * @param ontoText (content of .owl file)
     * @return
     */
    public OntModel getOntoModel(String ontoText, String conceptName, boolean writeToLocal) {
        OntModel mainModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
        Model model = readModelFromText(ontoText, conceptName, writeToLocal);
        mainModel.add(model);
        return mainModel;
    }

    private Model readModelFromHit(SearchHit hit, boolean write) {
        Map<String, Object> fieldMap = hit.getSourceAsMap();
        // Casting throws ClassCastException if "concept" or "ontology" holds a non-string value.
        String conceptName = (String) fieldMap.get("concept"); //$NON-NLS-1$
        log.debug(String.format("%f   %-25s", hit.getScore(), conceptName));
        String ontoText = (String) fieldMap.get("ontology"); //$NON-NLS-1$
        Object attributesText = fieldMap.get("attribute"); //$NON-NLS-1$
        // The attribute field is only logged and plays no part in the model.
        log.debug(attributesText);

        if (write) {
            return readModelFromText(ontoText, conceptName, write);
        } else {
            return readModelFromText(ontoText);
        }
    }

    private Model readModelFromText(String ontoText) {
        // A hit without an "ontology" field gives null text here and throws NullPointerException;
        // the text is encoded as UTF-8.
        InputStream is = new ByteArrayInputStream(ontoText.getBytes(StandardCharsets.UTF_8));
        Model model = ModelFactory.createDefaultModel();
        // Without a language argument Jena parses RDF/XML, resolving relative URIs against
        // XML_BASE.
        model.read(is, XML_BASE);
        return model;
    }

    private Model readModelFromText(String ontoText, String conceptName, boolean writeToLocal) {
        InputStream is = new ByteArrayInputStream(ontoText.getBytes(StandardCharsets.UTF_8));
        Model model = ModelFactory.createDefaultModel();
        model.read(is, XML_BASE);
        if (writeToLocal) {
            // The OWL wrapper is built only for writing the file; callers receive the plain model.
            OntModel ontModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
            ontModel.add(model);
            // A null concept name produces the file "null.owl".
            writeModelString(ontModel, conceptName + ".owl");
        }
        return model;
    }
}
