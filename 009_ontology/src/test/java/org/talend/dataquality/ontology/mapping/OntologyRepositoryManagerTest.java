/*
 * Indexes the ontology into a shared local Elasticsearch node, then asks OntologyRepositoryManager
 * for the concepts matching a five-column table. It checks the column-to-attribute map of the best
 * hit. Names in snake case and mixed case must map to attribute names, an unrelated name gets no
 * entry, and the map must come back from the manager's cache.
 */
package org.talend.dataquality.ontology.mapping;

import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.connection.impl.MetadataColumnImpl;
import org.talend.core.model.metadata.builder.connection.impl.MetadataTableImpl;
import org.talend.dataquality.ontology.index.OntologyIndexInitializer;
import org.talend.stubs.es7.LocalElasticsearchNode;

public class OntologyRepositoryManagerTest {

    @Test
    public void testColumnsAreAlignedWithTheAttributesOfTheBestConcept() throws Exception {
        LocalElasticsearchNode node = LocalElasticsearchNode.shared("elasticsearch");
        OntologyRepoConfig config = new OntologyRepoConfig(LocalElasticsearchNode.HOST, node.getTransportPort(),
                node.getClusterName());
        new OntologyIndexInitializer(config).parseTdqOwlModelAndInsertIntoES(true);
        OntologyRepositoryManager manager = new OntologyRepositoryManager(config);
        // A refresh makes the documents just indexed searchable before the manager queries them.
        node.client().admin().indices().prepareRefresh("tdq_semantic_meta").get();

        MetadataTable table = new MetadataTableImpl();
        table.setName("people");
        table.setId("people_1");
        for (String name : new String[] { "first_name", "Last_Name", "EMail", "birth_date", "zz" }) {
            MetadataColumn column = new MetadataColumnImpl();
            column.setName(name);
            table.getColumns().add(column);
        }
        // The second argument is passed as null, and the first hit is expected to be the Person
        // concept.
        List<OntologyHit> hits = manager.getOntologyMatches(table, null);
        Assert.assertEquals("Person", hits.get(0).concept);

        Map<String, String> columnToAttribute = manager.getTdColumnToAttributeMap(hits.get(0), "people_1", false);
        // Case and underscores don't block a match: "first_name" maps to FirstName and "EMail" to
        // Email.
        Assert.assertEquals("FirstName", columnToAttribute.get("first_name"));
        Assert.assertEquals("LastName", columnToAttribute.get("Last_Name"));
        Assert.assertEquals("Email", columnToAttribute.get("EMail"));
        Assert.assertEquals("BirthDate", columnToAttribute.get("birth_date"));
        // "zz" resembles no attribute, so it has no entry.
        Assert.assertNull(columnToAttribute.get("zz"));
        // the concept's map is cached
        Assert.assertSame(columnToAttribute, manager.getMatchedEntitiesFromCache(hits.get(0)));
        manager.getOntologyMapper().finalize();
    }
}
