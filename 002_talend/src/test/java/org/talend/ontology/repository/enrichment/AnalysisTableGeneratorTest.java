/*
 * Checks the keys the generator proposes for a three-column table from its column names: one block
 * key on Last_Name with diacritic removal, first character and lower casing, and two match keys,
 * where First_Name uses Jaro-Winkler with weight 1 and any other column Levenshtein with weight 2.
 */
package org.talend.ontology.repository.enrichment;

import java.util.List;

import org.junit.Assert;
import org.junit.Test;
import org.talend.cwm.relational.TdTable;
import org.talend.dataquality.ontology.StudioTables;
import org.talend.dataquality.rules.BlockKeyDefinition;
import org.talend.dataquality.rules.MatchKeyDefinition;

public class AnalysisTableGeneratorTest {

    @Test
    public void testRecommendsTheBlockAndMatchKeysOfTheReferenceOntology() throws Exception {
        // After the schema and table names come pairs of column name and type id.
        TdTable table = StudioTables.table("crm", "client", "First_Name", "id_String", "Last_Name", "id_String",
                "Town", "id_String");
        AnalysisTableGenerator generator = new AnalysisTableGenerator();

        List<BlockKeyDefinition> blockKeys = generator.handleBlockKeyForTable(table);
        Assert.assertEquals(1, blockKeys.size());
        BlockKeyDefinition blockKey = blockKeys.get(0);
        Assert.assertEquals("Last_Name", blockKey.getColumn());
        Assert.assertEquals("REMOVE_DIACRITICAL_MARKS", blockKey.getPreAlgorithm().getAlgorithmType());
        Assert.assertEquals("FIRST_CHAR", blockKey.getAlgorithm().getAlgorithmType());
        Assert.assertEquals("LOWER_CASE", blockKey.getPostAlgorithm().getAlgorithmType());

        List<MatchKeyDefinition> matchKeys = generator.handleMatchRuleTable(table);
        Assert.assertEquals(2, matchKeys.size());
        // The test does not rely on the order of the two keys, so the expected algorithm and
        // weight are chosen by each key's column.
        for (MatchKeyDefinition matchKey : matchKeys) {
            boolean first = "First_Name".equals(matchKey.getColumn());
            Assert.assertEquals(first ? "JARO_WINKLER" : "LEVENSHTEIN", matchKey.getAlgorithm().getAlgorithmType());
            Assert.assertEquals(first ? 1 : 2, matchKey.getConfidenceWeight());
        }
    }
}
