/*
 * Integration test for OntologyEnrichmentManager against a shared local Elasticsearch node.
 * beforeClass connects a manager to the node, recreates the index and indexes one Person document
 * built through TdOntologyModel. Like the tests after their writes, it then sleeps a second so the
 * index can refresh before later searches. The manager is a static field, so all tests share it
 * and the single seeded document.
 */
package org.talend.dataquality.ontology.enrichment;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.talend.dataquality.ontology.index.ESIndex;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.mapping.OntologyRepoConfig;
import org.talend.dataquality.ontology.model.TdOntologyModel;
import org.talend.stubs.es7.LocalElasticsearchNode;

/**
 * Starts (once per JVM) a local Elasticsearch node on 127.0.0.1 with cluster name "elasticsearch".
 */
public class OntologyEnrichmentManagerTest {

    private static OntologyEnrichmentManager enrichment;

    @BeforeClass
    public static void beforeClass() throws Exception {
        LocalElasticsearchNode node = LocalElasticsearchNode.shared("elasticsearch");
        OntologyRepoConfig config = new OntologyRepoConfig(LocalElasticsearchNode.HOST, node.getTransportPort(),
                node.getClusterName());

        enrichment = new OntologyEnrichmentManager(config);
        ESIndex esIndex = enrichment.getEsOntologyIndex();
        esIndex.initIndex(true);

        String json = prepareOntologyDocument();
        enrichment.getEsOntologyIndex().sendIndexRequest(json);
        Thread.sleep(1000);
    }

    @Before
    public void before() {

    }

    private static String prepareOntologyDocument() {
        // prepare concept Model
        OntologyHit hit = new OntologyHit();
        hit.attributeList = new ArrayList<String>();
        hit.concept = "Person";
        // A minimal empty RDF document, so loadFromOntologyHit starts from a model with no
        // statements.
        hit.ontologyText = "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'/>";

        TdOntologyModel tdModel = TdOntologyModel.loadFromOntologyHit(hit);

        // Person gets four attributes, and Email also gets a pattern reference; testValidateNames
        // depends on Email being present here.
        tdModel.addConcept("Person");
        tdModel.addAttributeToConcept("Person", "Address");
        tdModel.addAttributeToConcept("Person", "FirstName");
        tdModel.addAttributeToConcept("Person", "LastName");
        tdModel.addAttributeToConcept("Person", "Email");
        tdModel.addPatternToAttribute("Email", "_EJ_moD4LEd20H7qFpzB9dg");

        return tdModel.getJsonSource();
    }

    @Test
    public void testAddAttribtue() throws InterruptedException {
        String newAttribute = "Data Of Birth";
        OntologyHit hit = null;

        // If the document is missing, the add is skipped and the final assertion on the re-read
        // hit catches it.
        hit = enrichment.findOntologyDocumentByName("Person");
        if (hit != null) {
            // beforeClass recreates the index, so the new attribute is absent at the start of each
            // run.
            Assert.assertFalse(hit.attributeList.contains(newAttribute));
            enrichment.addAttribute(hit, newAttribute);
        }

        Thread.sleep(1000);
        hit = enrichment.findOntologyDocumentByName("Person");
        Assert.assertTrue(hit.attributeList.contains(newAttribute));
    }

    @Test
    public void testValidateNames() {
        OntologyHit hit = enrichment.findOntologyDocumentByName("Person");
        TdOntologyModel tdModel = TdOntologyModel.loadFromOntologyHit(hit);
        // Nickname is new, and Email from the seed document is reported as DUPLICATE, so the
        // second list fails at its second name. An empty string fails before the model is
        // consulted.
        Assert.assertTrue(enrichment.validateByOntology(tdModel, Arrays.asList("Nickname")));
        Assert.assertFalse(enrichment.validateByOntology(tdModel, Arrays.asList("Nickname", "Email")));
        Assert.assertFalse(enrichment.validateByOntology(tdModel, Arrays.asList("")));

        Assert.assertTrue(enrichment.validateByWordNet(Arrays.asList("FirstName", "date of birth")));
        Assert.assertFalse(enrichment.validateByWordNet(Arrays.asList("City", "Qwzxv")));

        Assert.assertNull(enrichment.findOntologyDocumentByName("Unknown"));
    }

}
