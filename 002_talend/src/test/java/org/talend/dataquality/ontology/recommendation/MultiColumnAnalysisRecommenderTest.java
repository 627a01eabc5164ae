/*
 * Tests that MultiColumnAnalysisRecommender builds an analysis of a table from an ontology hit. It
 * tags each column with a semantic name, gives every column basic statistics indicators, and then
 * appends the indicators that the ontology defines on the column's matched attribute. The hit's
 * ontology text is built in memory through TdOntologyModel, so no index is involved.
 */
package org.talend.dataquality.ontology.recommendation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.cwm.relational.TdTable;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.helpers.IndicatorHelper;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.MinValueIndicator;
import org.talend.dataquality.indicators.RangeIndicator;
import org.talend.dataquality.ontology.StudioTables;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.model.TdOntologyModel;

public class MultiColumnAnalysisRecommenderTest {

    /**
     * Keeps the result order and matches the column by identity, not equals; the asserts below
     * pick indicators by their position in this list.
     */
    private static List<Indicator> indicatorsOf(Analysis analysis, MetadataColumn column) {
        List<Indicator> indicators = new ArrayList<>();
        for (Indicator indicator : analysis.getResults().getIndicators()) {
            if (indicator.getAnalyzedElement() == column) {
                indicators.add(indicator);
            }
        }
        return indicators;
    }

    @Test
    public void testSuggestsBasicStatisticsThenTheOntologyIndicatorsOfMatchedAttributes() {
        TdTable table = StudioTables.table("crm", "people", "first_name", "id_String", "age", "id_Integer", "town",
                "id_String");
        // Starts from an empty RDF document and adds the concept Person with the attributes
        // FirstName and Age, a Row_Count threshold of 10 to 1000 on FirstName and a Range domain
        // of 0 to 120 on Age. The model is then serialized back into the hit.
        OntologyHit hit = new OntologyHit();
        hit.concept = "Person";
        hit.attributeList = new ArrayList<>();
        hit.ontologyText = "<rdf:RDF xmlns:rdf='http://www.w3.org/1999/02/22-rdf-syntax-ns#'/>";
        TdOntologyModel model = TdOntologyModel.loadFromOntologyHit(hit);
        model.addConcept("Person");
        model.addAttributeToConcept("Person", "FirstName");
        model.addAttributeToConcept("Person", "Age");
        model.addIndicatorToAttribute("FirstName", "Row_Count");
        model.addThresholdToIndicator("FirstName", "Row_Count", "10", "1000", null, null);
        model.addIndicatorToAttribute("Age", "Range");
        model.addDataDomainToRangeIndicator(model.getAttributeIndividual("Age"), "Range", "0", "120");
        hit.ontologyText = model.toString();

        // matched maps column names to ontology attributes, and categories maps them to recognised
        // categories; age has an empty category and town has no matched attribute.
        Map<String, String> matched = new HashMap<>();
        matched.put("first_name", "FirstName");
        matched.put("age", "Age");
        Map<String, String> categories = new HashMap<>();
        categories.put("first_name", "FIRST_NAME");
        categories.put("age", "");
        categories.put("town", "CITY");
        Analysis analysis = new MultiColumnAnalysisRecommender().suggestAnalyses(table, hit, matched, categories);

        Assert.assertTrue(analysis.getName().startsWith("Analysis_crm_people_"));
        Assert.assertEquals(3, analysis.getContext().getAnalysedElements().size());
        MetadataColumn firstName = table.getColumns().get(0);
        MetadataColumn age = table.getColumns().get(1);
        MetadataColumn town = table.getColumns().get(2);
        // A matched attribute wins over the category as the semantic name, so first_name gets
        // FirstName rather than FIRST_NAME; the unmatched town falls back to its category CITY.
        Assert.assertEquals("FirstName", TaggedValueHelper.getValueString("SEMANTIC_NAME", firstName));
        Assert.assertEquals("CITY", TaggedValueHelper.getValueString("SEMANTIC_NAME", town));
        // basic statistics: 6 on text (with the blank count), 5 on numbers
        Assert.assertEquals(6, indicatorsOf(analysis, town).size());
        List<Indicator> firstNameIndicators = indicatorsOf(analysis, firstName);
        // first_name has the 6 basic text indicators plus Row_Count from the ontology at index 6,
        // which carries the thresholds 10 and 1000.
        Assert.assertEquals(7, firstNameIndicators.size());
        Assert.assertArrayEquals(new String[] { "10", "1000" },
                IndicatorHelper.getIndicatorThreshold(firstNameIndicators.get(6)));
        List<Indicator> ageIndicators = indicatorsOf(analysis, age);
        // age has the 5 basic numeric indicators plus the Range at index 5; its domain of 0 to 120
        // comes back as thresholds formatted as doubles, "0.0" and "120.0".
        Assert.assertEquals(6, ageIndicators.size());
        RangeIndicator range = (RangeIndicator) ageIndicators.get(5);
        Assert.assertArrayEquals(new String[] { "0.0", "120.0" }, IndicatorHelper.getIndicatorThreshold(range));
        Assert.assertTrue(range.getLowerValue() instanceof MinValueIndicator);
        Assert.assertNotNull(range.getUpperValue());
    }
}
