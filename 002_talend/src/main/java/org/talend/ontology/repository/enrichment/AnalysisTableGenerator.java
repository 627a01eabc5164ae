/*
 * Recommends block keys or match rules for a matching analysis of a metadata table, using the
 * table's alignment with the reference ontology. The reference model is loaded once when the
 * object is built and is shared by both public methods, so every call aligns against the same
 * in-memory model. Each method maps the table to an ontology model, saves the reference model,
 * aligns the two and writes the enriched model to the saved file. It then hands the table model,
 * the enriched model and the raw match map to the matching-analysis recommender.
 */
package org.talend.ontology.repository.enrichment;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.jena.ontology.OntModel;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataquality.ontology.alignment.AlignmentResult;
import org.talend.dataquality.ontology.alignment.Metadata2OntologyMapper;
import org.talend.dataquality.ontology.mapping.OntologyIO;
import org.talend.dataquality.rules.BlockKeyDefinition;
import org.talend.dataquality.rules.MatchKeyDefinition;

public class AnalysisTableGenerator {

    /**
     * Loaded in the constructor; the same instance is saved and aligned on every call rather than
     * reloaded.
     */
    private OntModel repository;

    RecommenderForMatchingAnalysis recommenderForMatchingAnalysis = new RecommenderForMatchingAnalysis();

    public AnalysisTableGenerator() {
        repository = OntologyIO.getModelRef();
    }

    /**
     * 
     * @param tdTable
     * @return block key recommended
     * @throws Exception
     */

    public List<BlockKeyDefinition> handleBlockKeyForTable(final MetadataTable tdTable) throws Exception {

        // process item –ontology
        Metadata2OntologyMapper itemTalendOntology = new Metadata2OntologyMapper();
        // Created per call, so the match map read from it comes from this table's alignment.
        AlignmentResult alignmentResult = new AlignmentResult();

        OntModel modelItemTalend = itemTalendOntology.getOntology(tdTable); // ontologie
        // du
        // modele
        // TDM

        File referentialFile = OntologyIO.saveModelRef(repository);
        // The match map read two lines below comes from this same alignmentResult, after this
        // alignment has run on it.
        OntModel enrichmentRefModel = alignmentResult.alignmentEvaluation(repository, modelItemTalend);
        OntologyIO.writeModelFile(enrichmentRefModel, referentialFile);
        Map<String, String> matchEntit = alignmentResult.getMatchEntities();
        Set<String> conceptsMatch = new HashSet<String>();

        if (matchEntit != null) {
            for (Map.Entry<String, String> e : matchEntit.entrySet()) {
                if (!e.getValue().equals(tdTable.getName())) {
                    conceptsMatch.add(e.getValue());
                }
            }
        }
        // Choose parameters for Matching Analysis : Blocking Key and Match Keys. -> enrichRef

        return recommenderForMatchingAnalysis.recommandBlockKeys(modelItemTalend, enrichmentRefModel, tdTable,
                matchEntit);
    }

    /**
     * 
     * @param tdTable
     * @return match rules recommended
     * @throws Exception
     */
    public List<MatchKeyDefinition> handleMatchRuleTable(final MetadataTable tdTable) throws Exception {
        Metadata2OntologyMapper itemTalendOntology = new Metadata2OntologyMapper();
        AlignmentResult alignmentResult = new AlignmentResult();

        OntModel modelItemTalend = itemTalendOntology.getOntology(tdTable); // ontologie
        // du
        // modele
        // TDM

        File referentialFile = OntologyIO.saveModelRef(repository);
        // Same steps as the block-key method; only the final recommender call differs, returning
        // match key definitions instead of block keys.
        OntModel enrichmentRefModel = alignmentResult.alignmentEvaluation(repository, modelItemTalend);
        OntologyIO.writeModelFile(enrichmentRefModel, referentialFile);
        Map<String, String> matchEntit = alignmentResult.getMatchEntities();
        Set<String> conceptsMatch = new HashSet<String>();

        if (matchEntit != null) {
            for (Map.Entry<String, String> e : matchEntit.entrySet()) {
                if (!e.getValue().equals(tdTable.getName())) {
                    conceptsMatch.add(e.getValue());
                }
            }
        }
        // Choose parameters for Matching Analysis : Blocking Key and Match Keys. -> enrichRef

        return recommenderForMatchingAnalysis.recommandMatchRules(modelItemTalend, enrichmentRefModel, tdTable,
                matchEntit);
    }
}
