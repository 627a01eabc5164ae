/*
 * Recommends a data quality analysis for one metadata table by aligning the table's ontology with
 * the reference repository ontology. The table is mapped to an ontology model and aligned against
 * the reference model. The enriched result is written to the file returned by saving the reference
 * model. The matched entities then feed two recommenders: the matching-analysis parameter
 * recommender gets the full match map, while the analysis recommender gets only the matched
 * concepts other than the table's own label.
 */
package org.talend.ontology.repository.enrichment;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.jena.ontology.OntModel;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.ontology.alignment.AlignmentResult;
import org.talend.dataquality.ontology.alignment.Metadata2OntologyMapper;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.ontology.recommendation.MultiColumnAnalysisRecommender;

public class AnalysisGenerator {

    RecommenderForMatchingAnalysis recommenderForMatchingAnalysis = new RecommenderForMatchingAnalysis();

    /**
     * 
     * @param tdTable
     * @return analysis recommended
     * @throws Exception
     */
    @Deprecated
    public Analysis handleTableItem(final MetadataTable tdTable) throws Exception {

        // process item –ontology
        Metadata2OntologyMapper itemTalendOntology = new Metadata2OntologyMapper();
        AlignmentResult alignmentResult = new AlignmentResult();
        MultiColumnAnalysisRecommender reasonner = new MultiColumnAnalysisRecommender();

        OntModel modelItemTalend = itemTalendOntology.getOntology(tdTable); // ontologie
        // du
        // modele
        // TDM
        OntModel repository = OntologyIO.getModelRef();

        File referentialFile = OntologyIO.saveModelRef(repository);
        OntModel enrichmentRefModel = alignmentResult.alignmentEvaluation(repository, modelItemTalend);
        OntologyIO.writeModelFile(enrichmentRefModel, referentialFile);
        Map<String, String> matchEntit = alignmentResult.getMatchEntities();
        Set<String> conceptsMatch = new HashSet<String>();

        // A null match map leaves the concept set empty. Values equal to the table's label are
        // skipped, and repeated values collapse into one set entry.
        if (matchEntit != null) {
            for (Map.Entry<String, String> e : matchEntit.entrySet()) {
                if (!e.getValue().equals(tdTable.getLabel())) {
                    conceptsMatch.add(e.getValue());
                }
            }
        }
        // Choose parameters for Matching Analysis : Blocking Key and Match Keys. -> enrichRef
        recommenderForMatchingAnalysis.recommendParamToMatchingAnalysis(modelItemTalend, enrichmentRefModel, tdTable,
                matchEntit);

        return reasonner.suggestAnalyses(tdTable, modelItemTalend, enrichmentRefModel, conceptsMatch);
    }
}
