/*
 * Builds the ontology search index. It reads OWL/RDF models with Jena, splits them into one
 * document per concept and bulk-loads those documents into tdq_semantic_meta under type ontodoc.
 * parseTdqOwlModelAndInsertIntoES reads the bundled TDQ model. generateTdqOwlModelFromStandards
 * merges the OAGI and UBL models, indexes them and writes the merged model to the TDQ path. Both
 * call initIndex first and then go through readConceptFromModel. That method gathers each
 * concept's name, synonym concepts and describing attributes into JSON, drops blacklisted
 * attributes and applies any renames, and stores a serialised sub-model holding the related
 * statements.
 */
package org.talend.dataquality.ontology.index;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONObject;

import org.apache.jena.ontology.OntModel;
import org.apache.jena.ontology.Ontology;
import org.apache.jena.ontology.ProfileRegistry;
import org.apache.jena.rdf.model.Model;
import org.apache.jena.rdf.model.ModelFactory;
import org.apache.jena.rdf.model.RDFWriterI;
import org.apache.jena.rdf.model.ResIterator;
import org.apache.jena.rdf.model.Resource;
import org.apache.jena.rdf.model.ResourceFactory;
import org.apache.jena.rdf.model.Statement;
import org.apache.jena.rdf.model.StmtIterator;
import org.apache.jena.rdf.model.impl.StatementImpl;
import org.apache.jena.vocabulary.RDF;
import org.apache.log4j.Logger;
import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.elasticsearch.xcontent.XContentType;
import org.talend.dataquality.ontology.mapping.OntologyRepoConfig;
import org.talend.dataquality.ontology.repository.MetaSemHandler;
import org.talend.dataquality.semantic.index.PlatformPathUtil;

public class OntologyIndexInitializer {
    private static final Logger log = Logger.getLogger(OntologyIndexInitializer.class);

    /**
     * Serves as the base URI for every model read and write here, and as the URI of each generated
     * sub-model's ontology header.
     */
    private static final String XML_BASE = "http://www.w3.org/2002/07/owl#";

    /**
     * Bound to the tdq prefix on every model passed to writeModel.
     */
    private static final String METASEM_PREFIX = "http://sadl.org/MetaSem#";

    /**
     * Supplies the concept class and the describe and synonym-concept properties used to select
     * resources from the models.
     */
    private MetaSemHandler metaSemHandler = MetaSemHandler.INSTANCE;

    /**
     * Maps each standard name to its bundled OWL path; LinkedHashMap order makes generation read
     * OAGI before UBL.
     */
    private static final Map<String, String> OWL_PATH_MAP = new LinkedHashMap<String, String>() {

        private static final long serialVersionUID = 1L;

        {
            put("OAGI", "data/GENERATED_OWL/OAGI.owl");
            put("UBL", "data/GENERATED_OWL/UBL.owl");
        }

    };

    private static final String TDQ_OWL_PATH = "data/GENERATED_OWL/TDQ.owl";

    /**
     * Attribute local names to leave out of a concept's JSON and sub-model, keyed by concept local
     * name. Example: an Email describer of Address is skipped entirely, while a concept with no
     * entry keeps all of its attributes.
     */
    private static Map<String, List<String>> attributeBlacklistMap = new LinkedHashMap<String, List<String>>() {

        private static final long serialVersionUID = 1L;

        {
            put("Address",
                    Arrays.asList(
                            "CitySubdivisionName",
                            "CitySubDivisionName",
                            "CountrySubDivisionCode",
                            "CountrySubDivision2Code",
                            "FormatCode",
                            "Preference",
                            "Status",
                            "CountrySubentity",
                            "CountrySubentityCode",
                            "MarkAttention",
                            "AttentionOfName",
                            "MarkCare",
                            "CareOfName",
                            "PlotIdentification",
                            "AddressFormatCode",
                            "AdditionalStreetName",
                            "AddressTypeCode",
                            "PostalZone",
                            "Email"
                            ));

            put("Person",
                    Arrays.asList(
                            "BirthDateTime",
                            "Communication",
                            "DisplayID",
                            "LastModificationPerson",
                            "LastModificationDateTime",
                            "NationalityID"
                            ));
        }
    };

    // attribute renamings per concept name
    private static Map<String, Map<String, String>> attributeRenamingMaps = new LinkedHashMap<String, Map<String, String>>() {

        private static final long serialVersionUID = 1L;

        {
        }
    };

    private final boolean SHOW_BASIC_INFO = true;

    private final boolean SHOW_DETAILED_INFO = false;

    /**
     * Passed as doPost by both readers, so each of them builds and executes a bulk request.
     */
    private final boolean DO_POST_TO_ES = true;

    /**
     * Set by the config constructor; with the index-only constructor it stays null until
     * getTransportClient takes the index's client.
     */
    private TransportClient client;

    private ESIndex esOntologyIndex;

    /**
     * Same connection steps as the enrichment manager but with no ping timeout. An unresolvable
     * host closes the client and raises IllegalArgumentException.
     */
    public OntologyIndexInitializer(OntologyRepoConfig config) {
        Settings settings = Settings.builder().put("cluster.name", config.getClusterName()).build();
        client = new PreBuiltTransportClient(settings);

        try {
            client.addTransportAddress(new TransportAddress(InetAddress.getByName(config.getHost()), config.getPort()));
            esOntologyIndex = new ESIndex(client, "tdq_semantic_meta", "ontodoc");
        } catch (UnknownHostException e) {
            client.close();
            throw new IllegalArgumentException("Unknown host: " + config.getHost(), e);
        }
    }

    public OntologyIndexInitializer(ESOntologyIndex esOntologyIndex) {
        this.esOntologyIndex = esOntologyIndex;
    }

    /**
     * Falls back to the index's own client when none was created here, so bulk posting works with
     * either constructor.
     */
    private TransportClient getTransportClient() {
        if (client == null) {
            client = esOntologyIndex.getTransportClient();
        }
        return client;
    }

    /**
     * Closes whatever client the field holds, including one taken from the index.
     */
    private void closeTransportClient() {
        if (client != null) {
            client.close();
        }
    }

    /**
     * Turns each subject typed as the concept class into a JSON source and queues all of them in
     * one bulk request. That request runs once, after the loop. With doPost false, documents are
     * built and then discarded. Bulk failures are only logged at debug level, followed by the
     * concept count.
     */
    private void readConceptFromModel(Model model, boolean doPost) {
        ResIterator conceptResourceIterator = model.listSubjectsWithProperty(RDF.type, metaSemHandler.classConcept);

        BulkRequestBuilder bulkRequest = null;
        TransportClient client = null;
        if (doPost) {
            client = getTransportClient();
            bulkRequest = client.prepareBulk();
        }

        int conceptCount = 0;
        for (Resource conceptResource : conceptResourceIterator.toList()) {
            conceptCount++;

            JSONObject jsonObj = new JSONObject();
            // A fresh sub-model for each concept keeps statements from one document out of the
            // next.
            OntModel newModel = newModel();
            newModel.createIndividual(conceptResource.getLocalName(), metaSemHandler.classConcept);

            StmtIterator props = conceptResource.listProperties();
            // Copies every statement whose subject is the concept itself.
            newModel.add(props);

            // Names go through cutText; for example, UNDGCode is stored as UNDG Code.
            jsonObj.put("concept", ESOntologyIndex.cutText(conceptResource.getLocalName()));

            Map<String, String> renamingMap = attributeRenamingMaps.get(conceptResource.getLocalName());

            // Synonym Concept
            ResIterator iteSynConcept = model.listResourcesWithProperty(metaSemHandler.synConceptProp);
            // Scans every resource carrying the synonym-concept property in the whole model. A
            // subject counts as a synonym when the statement's object string equals the concept's
            // URI string, and its own statements then join the sub-model.
            for (Resource synConcept : iteSynConcept.toList()) {
                StmtIterator synConceptStmtIterator = synConcept.listProperties(metaSemHandler.synConceptProp);
                for (Statement synConceptStmt : synConceptStmtIterator.toList()) {
                    String synConceptObjectName = synConceptStmt.getObject().toString();

                    if (conceptResource.toString().equals(synConceptObjectName)) {
                        // json-lib's accumulate stores a first value as is and turns the key into
                        // an array when a second arrives. So one synonym stays a string while
                        // several become a list; the attribute key behaves the same way.
                        jsonObj.accumulate("synConcept",
                                ESOntologyIndex.cutText(synConceptStmt.getSubject().getLocalName()));

                        StmtIterator synConceptProps = synConceptStmt.getSubject().listProperties();
                        newModel.add(synConceptProps);
                    }
                }
            }

            // Describers are resources whose describe property points at this concept.
            ResIterator iteDescriber = model.listResourcesWithProperty(metaSemHandler.describeProp, conceptResource);
            List<String> blackList = attributeBlacklistMap.get(conceptResource.getLocalName());
            for (Resource describer : iteDescriber.toList()) {
                if (blackList != null && blackList.contains(describer.getLocalName())) {
                    continue;
                }

                // A renamed attribute appears in JSON under its new name, and its statements are
                // re-subjected to a resource whose URI is that new name.
                if (renamingMap != null && renamingMap.get(describer.getLocalName()) != null) {
                    jsonObj.accumulate("attribute", ESOntologyIndex.cutText(renamingMap.get(describer.getLocalName())));
                } else {
                    jsonObj.accumulate("attribute", ESOntologyIndex.cutText(describer.getLocalName()));
                }

                StmtIterator attributeStmtIterator = describer.listProperties();
                for (Statement stmt : attributeStmtIterator.toList()) {
                    if (renamingMap != null && renamingMap.get(describer.getLocalName()) != null) {
                        Resource renamedSubject = ResourceFactory.createResource(renamingMap.get(describer.getLocalName()));
                        StatementImpl newStmt = new StatementImpl(renamedSubject, stmt.getPredicate(), stmt.getObject());
                        newModel.add(newStmt);
                    } else {
                        newModel.add(stmt);
                    }
                }
            }
            StmtIterator propStmtIterator = conceptResource.listProperties();

            for (Statement statement : propStmtIterator.toList()) {
            }

            // The sub-model is serialised to RDF/XML text and stored under the ontology key;
            // writeModel also closes the sub-model and the stream.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            writeModel(newModel, out);
            jsonObj.put("ontology", out.toString(StandardCharsets.UTF_8));

            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // No id is set on the index request, so Elasticsearch assigns one to each concept
            // document.
            if (doPost) {
                bulkRequest.add(client.prepareIndex("tdq_semantic_meta", "ontodoc")
                        .setSource(jsonObj.toString(), XContentType.JSON));
            }
        }

        // Execution is skipped when no concept was queued, for example when the model contains no
        // concept subjects.
        if (doPost && bulkRequest.numberOfActions() > 0) {
            log.debug("Write to Elasticsearch");
            BulkResponse bulkResponse = bulkRequest.execute().actionGet();
            if (bulkResponse.hasFailures()) {
                log.debug(bulkResponse.buildFailureMessage());
            }
        }
        log.debug("Total number of concepts: " + conceptCount);
    }

    /**
     * Each sub-model is an OWL ontology model whose header imports MetaSem.owl by relative
     * reference.
     */
    private OntModel newModel() {
        OntModel ontModel = ModelFactory.createOntologyModel(ProfileRegistry.OWL_LANG);
        Ontology ont = ontModel.createOntology(XML_BASE);
        ont.addImport(ontModel.createResource("../MetaSem.owl"));
        return ontModel;
    }

    /**
     * Writes abbreviated RDF/XML against XML_BASE with the tdq prefix, then closes both the model
     * and the stream, so callers must not reuse either one.
     */
    private void writeModel(Model model, OutputStream outStream) {
        RDFWriterI rdfw = model.getWriter("RDF/XML-ABBREV");
        rdfw.setProperty("xmlbase", XML_BASE);
        rdfw.setProperty("relativeURIs", "");

        model.setNsPrefix("tdq", METASEM_PREFIX);
        model.write(outStream, "RDF/XML-ABBREV", XML_BASE);
        model.close();

        try {
            outStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Bundled TDQ concepts are read and posted only when initIndex reports a newly created index,
     * so an existing index is left as it is. A read failure is printed, and indexing goes on with
     * whatever the model holds. With forceRecreate, the client is closed at the end.
     */
    public void parseTdqOwlModelAndInsertIntoES(boolean forceRecreate) {
        boolean newIndexCreated = false;
        newIndexCreated = esOntologyIndex.initIndex(forceRecreate);

        if (newIndexCreated) {
            log.debug("Read concepts from standard: TDQ");
            Model model = ModelFactory.createDefaultModel();

            String bundleName = "org.talend.dataquality.ontology";
            String indexPath = TDQ_OWL_PATH;
            try (InputStream is = PlatformPathUtil.getInputStreamByPlatformURL(bundleName, indexPath)) {
                model.read(is, XML_BASE);
            } catch (IOException e) {
                e.printStackTrace();
            }

            readConceptFromModel(model, DO_POST_TO_ES);
        }

        if (forceRecreate)
            closeTransportClient();
    }

    /**
     * Reads OAGI then UBL into one model, posts its concepts, and writes the merged model to the
     * TDQ file relative to the working directory. It returns early only when recreation was forced
     * but no new index came back.
     */
    private void generateTdqOwlModelFromStandards(boolean forceRecreate) {
        boolean newIndexCreated = false;
        newIndexCreated = esOntologyIndex.initIndex(forceRecreate);

        if (forceRecreate && !newIndexCreated) {
            return;
        }

        Model model = ModelFactory.createDefaultModel();

        for (String standardName : OWL_PATH_MAP.keySet()) {
            log.debug("Read concepts from standard: " + standardName);

            String bundleName = "org.talend.dataquality.ontology";
            String indexPath = OWL_PATH_MAP.get(standardName);
            try (InputStream is = PlatformPathUtil.getInputStreamByPlatformURL(bundleName, indexPath)) {
                model.read(is, XML_BASE);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        readConceptFromModel(model, DO_POST_TO_ES);

        try {
            log.debug("Write to TDQ.owl");
            writeModel(model, new FileOutputStream(new File("data/GENERATED_OWL/TDQ.owl")));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forces recreation of the index on a local node and reloads it from the bundled TDQ model.
     */
    public static void main(String[] args) throws FileNotFoundException, UnknownHostException {
        OntologyIndexInitializer initializer = new OntologyIndexInitializer(
                new OntologyRepoConfig("localhost", 9300, "my-application"));
        initializer.parseTdqOwlModelAndInsertIntoES(true);
    }
}
