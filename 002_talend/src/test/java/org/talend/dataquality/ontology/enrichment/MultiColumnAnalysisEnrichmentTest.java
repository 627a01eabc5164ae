/*
 * Tests that enriching the ontology from a multiple-column analysis writes each column's
 * indicators, thresholds and range domains into the concept document kept in a local Elasticsearch
 * index, and that an analysis without a concept is not written. The first test fills the index and
 * points the plug-in's preferences at the node. It then builds a table tagged with the concept
 * Person and columns tagged FirstName and Phone, and runs the enrichment. Last, it reads the
 * Person document back through OntologyEnrichmentManager and TdOntologyModel to check what was
 * stored.
 */
package org.talend.dataquality.ontology.enrichment;

import org.apache.jena.rdf.model.Resource;
import org.junit.Assert;
import org.junit.Test;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.cwm.relational.TdColumn;
import org.talend.cwm.relational.TdTable;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.helpers.AnalysisBaseBuilder;
import org.talend.dataquality.helpers.IndicatorHelper;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorsFactory;
import org.talend.dataquality.indicators.MaxValueIndicator;
import org.talend.dataquality.indicators.MinValueIndicator;
import org.talend.dataquality.indicators.RangeIndicator;
import org.talend.dataquality.ontology.StudioTables;
import org.talend.dataquality.ontology.index.OntologyIndexInitializer;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.mapping.OntologyRepoConfig;
import org.talend.dataquality.ontology.model.TdOntologyModel;
import org.talend.dq.nodes.indicator.type.IndicatorEnum;
import org.talend.stubs.es7.LocalElasticsearchNode;

public class MultiColumnAnalysisEnrichmentTest {

    /**
     * Creates an indicator of the enum's EMF type, named by the enum's label and analysing the
     * given column; no parameters are set, so a caller that needs thresholds must add them itself.
     */
    private static Indicator indicator(IndicatorEnum kind, TdColumn column) {
        Indicator indicator = (Indicator) IndicatorsFactory.eINSTANCE.create(kind.getIndicatorType());
        indicator.setName(kind.getLabel());
        indicator.setAnalyzedElement(column);
        return indicator;
    }

    @Test
    public void testWritesIndicatorsThresholdsAndDomainsIntoTheConceptDocument() throws Exception {
        LocalElasticsearchNode node = LocalElasticsearchNode.shared("tdq-test");
        OntologyRepoConfig config = new OntologyRepoConfig(LocalElasticsearchNode.HOST, node.getTransportPort(),
                node.getClusterName());
        new OntologyIndexInitializer(config).parseTdqOwlModelAndInsertIntoES(true);
        // The refresh makes the documents just inserted visible to searches before the enrichment
        // looks up the Person concept.
        node.client().admin().indices().prepareRefresh("tdq_semantic_meta").get();
        // MultiColumnAnalysisEnrichment is built without a config, so the node's host, port and
        // cluster name are put into the plug-in's preferences before it runs.
        CorePlugin.getDefault().getPreferenceStore().setValue("PREF_ELASTIC_HOST", config.getHost());
        CorePlugin.getDefault().getPreferenceStore().setValue("PREF_ELASTIC_PORT", config.getPort());
        CorePlugin.getDefault().getPreferenceStore().setValue("PREF_ELASTIC_CLUSTER_NAME", config.getClusterName());

        // Columns come in name and type pairs, so this gives two columns: first_name (id_String)
        // at index 0 and phone (id_Integer) at index 1, which the get(0) and get(1) calls below
        // rely on.
        TdTable table = StudioTables.table("crm", "people", "first_name", "id_String", "phone", "id_Integer");
        // The table's CONCEPT_NAME tag names the document to enrich, and each column's
        // SEMANTIC_NAME tag names the attribute its indicators are filed under; the lookups below
        // use the same names.
        TaggedValueHelper.setTaggedValue(table, "CONCEPT_NAME", "Person");
        TdColumn firstName = (TdColumn) table.getColumns().get(0);
        TdColumn phone = (TdColumn) table.getColumns().get(1);
        TaggedValueHelper.setTaggedValue(firstName, "SEMANTIC_NAME", "FirstName");
        TaggedValueHelper.setTaggedValue(phone, "SEMANTIC_NAME", "Phone");
        Indicator rowCount = indicator(IndicatorEnum.RowCountIndicatorEnum, firstName);
        // The new indicator has no parameters yet, so they are created before the threshold 10 to
        // 1000 can be set on them.
        rowCount.setParameters(IndicatorsFactory.eINSTANCE.createIndicatorParameters());
        IndicatorHelper.setIndicatorThreshold(rowCount.getParameters(), "10", "1000");
        // The range indicator needs its own min and max children; their values 100 and 999 come
        // back below as the Phone attribute's domain, read as the doubles 100.0 and 999.0.
        RangeIndicator range = (RangeIndicator) indicator(IndicatorEnum.RangeIndicatorEnum, phone);
        range.setLowerValue((MinValueIndicator) indicator(IndicatorEnum.MinValueIndicatorEnum, phone));
        range.setUpperValue((MaxValueIndicator) indicator(IndicatorEnum.MaxValueIndicatorEnum, phone));
        range.getLowerValue().setValue("100");
        range.getUpperValue().setValue("999");
        AnalysisBaseBuilder builder = new AnalysisBaseBuilder();
        builder.initializeAnalysis("people_analysis", AnalysisType.MULTIPLE_COLUMN);
        builder.addAndLinkElementToAnalyze(firstName, new Indicator[] { rowCount });
        builder.addAndLinkElementToAnalyze(phone, new Indicator[] { range });

        Assert.assertNotNull(new MultiColumnAnalysisEnrichment().addIndicatorsToEntity(builder.getAnalysis()));

        // Reads the stored Person document back and parses it into a model, so the asserts check
        // what reached the index rather than the analysis in memory.
        OntologyHit person = new OntologyEnrichmentManager(config).findOntologyDocumentByName("Person");
        TdOntologyModel model = TdOntologyModel.loadFromOntologyHit(person);
        // An indicator individual is found by its attribute and by an ID built from concept,
        // attribute and indicator name, here Person, FirstName and Row_Count.
        Resource rowCountResource = model.getIndicatorIndividual("FirstName",
                model.getIndicatorIDWithPrefix("Person", "FirstName", "Row_Count"));
        Assert.assertEquals("10", model.getLowerThreshold(rowCountResource));
        Assert.assertEquals("1000", model.getUpperThreshold(rowCountResource));
        Resource rangeResource = model.getIndicatorIndividual("Phone",
                model.getIndicatorIDWithPrefix("Person", "Phone", "Range"));
        Assert.assertEquals(100.0, model.getMinValueByAttribute(rangeResource), 0.0);
        Assert.assertEquals(999.0, model.getMaxValueByAttribute(rangeResource), 0.0);
        // The range's Min_Value child is expected to be stored as an individual of its own under
        // Phone.
        Assert.assertNotNull(model.getIndicatorIndividual("Phone",
                model.getIndicatorIDWithPrefix("Person", "Phone", "Min_Value")));
    }

    @Test
    public void testAnalysisWithoutConceptIsNotWritten() {
        // This table gets no CONCEPT_NAME tag and its column has no indicators, so the enrichment
        // has no concept to write to and must return null.
        TdTable table = StudioTables.table("crm", "people", "first_name", "id_String");
        AnalysisBaseBuilder builder = new AnalysisBaseBuilder();
        builder.initializeAnalysis("people_analysis", AnalysisType.MULTIPLE_COLUMN);
        builder.addAndLinkElementToAnalyze(table.getColumns().get(0), new Indicator[0]);
        Assert.assertNull(new MultiColumnAnalysisEnrichment().addIndicatorsToEntity(builder.getAnalysis()));
    }
}
