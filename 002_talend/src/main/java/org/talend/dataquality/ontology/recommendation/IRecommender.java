/*
 * Contract whose four operations each return an Analysis for a metadata table. They build it from
 * two ontology models and matched concepts, from attribute individuals, from patterns matched to
 * concepts, or from the entities of an enrichment model. All but suggestSimpleStatistics may throw
 * any checked exception.
 */
package org.talend.dataquality.ontology.recommendation;

import java.util.List;
import java.util.Set;

import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntModel;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.domain.pattern.Pattern;

/**
 * Suggests an analysis for a table from its ontology model and the reference ontology.
 */
public interface IRecommender {

    Analysis suggestAnalyses(MetadataTable table, OntModel modelTalend, OntModel modelRef, Set<String> conceptsMatch)
            throws Exception;

    Analysis suggestSimpleStatistics(List<Individual> listAttributes, MetadataTable tdTable);

    Analysis getSimilarRegextoAttributes(Set<String> conceptsMatch, MetadataTable tdTable, List<Pattern> listPattern)
            throws Exception;

    Analysis analysisForSynEntities(OntModel modelTalend, OntModel modelEnrichRef, MetadataTable tdTable) throws Exception;
}
