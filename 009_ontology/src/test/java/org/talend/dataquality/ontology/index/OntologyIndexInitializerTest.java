/*
 * Fills the ontology index of a shared local Elasticsearch node from the TDQ OWL model and reads
 * every document back. The forced first run must yield exactly seven concepts, with synonyms,
 * ontology text and attribute lists, and blacklisted attributes must be left out. A second run
 * without forcing must leave the seven documents untouched.
 */
package org.talend.dataquality.ontology.index;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.elasticsearch.client.Client;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.junit.Assert;
import org.junit.Test;
import org.talend.dataquality.ontology.mapping.OntologyRepoConfig;
import org.talend.stubs.es7.LocalElasticsearchNode;

public class OntologyIndexInitializerTest {

    private static SearchHits allDocuments(Client client) {
        // Documents indexed just before a search are not visible until a refresh; at most 100 hits
        // come back, enough for seven.
        client.admin().indices().prepareRefresh(ESOntologyIndex.ES_ONTOLOGY_INDEX).get();
        return client.prepareSearch(ESOntologyIndex.ES_ONTOLOGY_INDEX).setQuery(QueryBuilders.matchAllQuery())
                .setSize(100).get().getHits();
    }

    @Test
    public void testIndexesOneDocumentPerConceptOnce() throws Exception {
        // The node is shared by name, so the index may already hold data from earlier runs.
        LocalElasticsearchNode node = LocalElasticsearchNode.shared("elasticsearch");
        OntologyRepoConfig config = new OntologyRepoConfig(LocalElasticsearchNode.HOST, node.getTransportPort(),
                node.getClusterName());
        // true asks for a rebuild even when the index exists; false, below, must leave it alone.
        new OntologyIndexInitializer(config).parseTdqOwlModelAndInsertIntoES(true);

        Map<String, Map<String, Object>> docs = new HashMap<>();
        for (SearchHit hit : allDocuments(node.client())) {
            // Keying by concept would merge a concept indexed twice, so duplicates are only caught
            // by the raw hit count after the second run.
            docs.put((String) hit.getSourceAsMap().get("concept"), hit.getSourceAsMap());
        }
        Assert.assertEquals(7, docs.size());
        Map<String, Object> customer = docs.get("Customer Party");
        Assert.assertEquals("Client", customer.get("synConcept"));
        Assert.assertTrue(((String) customer.get("ontology")).contains("CustomerType"));
        // the blacklisted attributes of Address are left out
        List<?> addressAttributes = (List<?>) docs.get("Address").get("attribute");
        Assert.assertTrue(addressAttributes.contains("Postal Code"));
        Assert.assertFalse(addressAttributes.contains("Postal Zone"));

        // an existing index is left as it is
        OntologyIndexInitializer again = new OntologyIndexInitializer(config);
        again.parseTdqOwlModelAndInsertIntoES(false);
        // This counts raw hits rather than map keys, so a second copy of any concept would show
        // here.
        Assert.assertEquals(7, allDocuments(node.client()).getHits().length);
    }
}
