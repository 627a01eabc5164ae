/*
 * Tests OntologyMapper against a local Elasticsearch node. The node is started and the meta index
 * is filled and refreshed once for the whole class, and only then is the mapper built through the
 * builder. The test sends the column names of each sample table to mapDataToOntology, asking for
 * five hits. It checks the leading concepts in rank order.
 */
package org.talend.dataquality.ontology.mapping;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.talend.dataquality.ontology.index.OntologyIndexInitializer;
import org.talend.stubs.es7.LocalElasticsearchNode;

/**
 * Test of {@link OntologyMapper}
 * 
 *
 */
public class OntologyMapperTest {

    /**
     * Column names of each input table, keyed by table name.
     */
    public static Map<String, String[]> INPUT_DATA_MAP = new HashMap<String, String[]>() {

        // Needed because the double-brace initializer creates an anonymous subclass of HashMap,
        // which is Serializable.
        private static final long serialVersionUID = -8938413419767962459L;

        {
            // Each key is also the table name passed to the mapper, and the same keys must exist
            // in EXPECTED_CONCEPT_MAP, or the lookup gives null and the loop throws
            // NullPointerException.
            put("customer_new",
                    new String[] { "ID", "Title", "Firstname", "Lastname", "Address", "ZIP", "City", "Phone", "Email",
                            "DOB", "Children", "Cust_Type" });
            put("staff", //
                    new String[] { "staff_id", "first_name", "last_name", "address_id", "picture", "email", "store_id",
                            "active", "username", "password", "last_update" });
            put("employee", //
                    new String[] { "employee_id", "full_name", "first_name", "last_name", "email", "position_id",
                            "position_title", "store_id", "department_id", "birth_date", "hire_date", "end_date",
                            "salary", "supervisor_id", "education_level", "marital_status", "gender", "management_role" });
            put("payment",
                    new String[] { "payment_id", "customer_id", "staff_id", "rental_id", "amount", "payment_date",
                            "last_update" });
            put("cust",
                    new String[] { "Code", "Name", "Cntry", "Addr_st", "Zip", "City", "Phone_num", "Email", "DOB",
                            "Cust_type" });
            put("product", new String[] { "product_class_id", "product_id", "brand_name", "product_name", "SKU", "SRP",
                    "gross_weight", "net_weight", "recyclable_package", "low_fat", "units_per_case", "cases_per_pallet",
                    "shelf_width", "shelf_height", "shelf_depth" });
            put("contract", new String[] { "number", "offer_name", "duration", "Tp_cd", "owner", "beneficiary",
                    "Begin_dt", "End_dt" });
        }
    };

    /**
     * Order matters: entry i must equal the i-th hit. Only the leading, clearly ranked concepts of the bundled
     * TDQ.owl are listed; mapDataToOntology returns 5 hits.
     */
    private static Map<String, String[]> EXPECTED_CONCEPT_MAP = new HashMap<String, String[]>() {

        // Serial version id for this second anonymous HashMap subclass.
        private static final long serialVersionUID = 1809737514229109891L;

        {
            put("customer_new", new String[] { "Customer Party", "Person", "Address" });
            put("staff", new String[] { "Person", "Customer Party" });
            put("employee", new String[] { "Employee", "Person" });
            put("payment", new String[] { "Payment", "Customer Party" });
            put("cust", new String[] { "Customer Party", "Address", "Person" });
            put("product", new String[] { "Item" });
            put("contract", new String[] { "Contract" });
        }
    };

    /**
     * Holds the hits of the table being checked; it is replaced on each call to mapDataToOntology.
     */
    private List<OntologyHit> ontoSet = new ArrayList<>();

    private static OntologyMapper mapper;

    /**
     * Starts (once per JVM) a local Elasticsearch node on 127.0.0.1 with cluster name "elasticsearch"; the index
     * is populated before the mapper is built.
     */
    @BeforeClass
    public static void prepare() throws Exception {
        // The cluster name given here is read back through getClusterName() below, so the
        // initializer and the builder both connect to this same node.
        LocalElasticsearchNode node = LocalElasticsearchNode.shared("elasticsearch");
        // 1. initial and manage the indices of metaSem in ES.
        new OntologyIndexInitializer(new OntologyRepoConfig(LocalElasticsearchNode.HOST, node.getTransportPort(),
                node.getClusterName())).parseTdqOwlModelAndInsertIntoES(true);
        // the bulk request does not refresh: make the new documents searchable now
        node.client().admin().indices().prepareRefresh("tdq_semantic_meta").get();

        // The builder connects over the node's transport port, and its build() initializes the
        // meta index again before creating the mapper.
        mapper = OntologyMapperBuilder.newBuilder().es().host(LocalElasticsearchNode.HOST).port(node.getTransportPort())
                .cluster(node.getClusterName()).build();

    }

    @Before
    public void init() {
        // Empties the hit list before each test method.
        ontoSet.clear();
    }

    @Test
    public void testMapDataToOntology() {
        // HashMap keys come in no fixed order, so the tables are checked in an unspecified order,
        // and the first failing assertion stops the remaining tables.
        for (String key : INPUT_DATA_MAP.keySet()) {
            System.out.println("\n---------------Test <" + key + ">----------------");

            // 2. map the columns of each table to ontology concepts.
            ontoSet = mapper.mapDataToOntology(key, Arrays.asList(INPUT_DATA_MAP.get(key)), 5);
            StringBuilder sb = new StringBuilder();
            String[] expected = EXPECTED_CONCEPT_MAP.get(key);
            Assert.assertEquals("Unexpected result size! ", 5, ontoSet.size());
            // Only as many hits as there are expected concepts are compared. For example,
            // "product" checks only hit 0 against "Item", while "customer_new" checks hits 0 to 2.
            for (int i = 0; i < expected.length; i++) {
                OntologyHit hit = ontoSet.get(i);
                if (!expected[i].equals(hit.concept)) {
                    // Printed before the assertion, so the console shows the mismatch under the
                    // header line naming the table.
                    System.out.println("!!! expected:" + expected[i] + " actual:" + hit.concept);
                }
                Assert.assertEquals(expected[i], hit.concept);
                sb.append("\"" + hit.concept + "\", //\n");
            }
        }
    }

    @AfterClass
    public static void tearDown() {
        // Runs once after all tests and calls the mapper's finalize method directly.
        mapper.finalize();
    }
}
