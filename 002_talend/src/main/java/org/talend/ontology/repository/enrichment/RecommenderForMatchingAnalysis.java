/*
 * Turns attribute individuals from an enrichment ontology into record-matching recommendations for
 * a metadata table. Each entry of the concept map pairs a reference attribute's local name (the
 * key) with a target name (the value). Each entry is compared against every individual of the
 * MetaSemHandler attribute class. An individual flagged as a block key supplies three blocking
 * algorithm values. One flagged as a matching key supplies a matching algorithm and a confidence
 * weight. The first method only logs these values as flat string lists, while the other two build
 * BlockKeyDefinition and MatchKeyDefinition objects through RulesFactory.
 */
package org.talend.ontology.repository.enrichment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.jena.ontology.Individual;
import org.apache.jena.ontology.OntModel;
import org.apache.jena.rdf.model.RDFNode;
import org.apache.jena.util.iterator.ExtendedIterator;
import org.apache.log4j.Logger;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataquality.ontology.repository.MetaSemHandler;
import org.talend.dataquality.rules.BlockKeyDefinition;
import org.talend.dataquality.rules.MatchKeyDefinition;
import org.talend.dataquality.rules.RulesFactory;

public class RecommenderForMatchingAnalysis {

    private static final Logger log = Logger.getLogger(RecommenderForMatchingAnalysis.class);

    /**
     * Nothing is returned; the gathered values only reach the debug log. A single individual can
     * be flagged both ways and then adds to both lists. If several individuals share a local name,
     * each one adds its own group.
     */
    public void recommendParamToMatchingAnalysis(OntModel modelTalend, OntModel modelEnrichRef, MetadataTable tdTable, Map<String, String> conceptsMatch) throws Exception {
        MetaSemHandler metaSemHandler = MetaSemHandler.INSTANCE;
        List<String> listBlockingKey = new ArrayList<String>();
        List<String> listMatchingKey = new ArrayList<String>();
        ExtendedIterator<Individual> listAttributes = null;
        List<org.apache.jena.ontology.Individual> listAttributesReferential = null;
        RDFNode preAlgoBlocking = null;
        RDFNode algoBlocking = null;
        RDFNode postAlgoBlocking = null;
        RDFNode confidenceWeight = null;
        RDFNode algoMatching = null;
        listAttributes = modelEnrichRef.listIndividuals(metaSemHandler.classAttribute);
        // The iterator is turned into a list once because the inner loop runs over the individuals
        // again for every map entry, and a Jena ExtendedIterator can be walked only once.
        listAttributesReferential = listAttributes.toList();

        for (Entry<String, String> e : conceptsMatch.entrySet()) {
            String attributeRef = e.getKey();
            for (org.apache.jena.ontology.Individual indRef : listAttributesReferential) {
                // Only the presence of the flag property is tested, not its value. A flagged
                // individual without one of the three algorithm properties gets null from
                // getPropertyValue, and the toString call below throws NullPointerException.
                if (attributeRef.equals(indRef.getLocalName()) && indRef.getPropertyValue(metaSemHandler.propertyUsedAsBlockKey) != null) {
                    preAlgoBlocking = indRef.getPropertyValue(metaSemHandler.preAlgorithmBlockKeysProperty);
                    algoBlocking = indRef.getPropertyValue(metaSemHandler.algorithmBlockKeysProperty);
                    postAlgoBlocking = indRef.getPropertyValue(metaSemHandler.postAlgorithmBlockKeysProperty);
                    // Each block key adds a group of four strings in a fixed order: the map value,
                    // then pre, main and post algorithm. For example, two flagged matches give a
                    // list of eight entries.
                    listBlockingKey.add(e.getValue());
                    listBlockingKey.add(preAlgoBlocking.toString());
                    listBlockingKey.add(algoBlocking.toString());
                    listBlockingKey.add(postAlgoBlocking.toString());
                }
                if (attributeRef.equals(indRef.getLocalName()) && indRef.getPropertyValue(metaSemHandler.propertyUsedAsMatchingKey) != null) {
                    confidenceWeight = indRef.getPropertyValue(metaSemHandler.confidenceWeightProperty);
                    algoMatching = indRef.getPropertyValue(metaSemHandler.algorithmMatchRulesProperty);
                    // Matching keys add groups of three strings: the map value, the confidence
                    // weight and the algorithm.
                    listMatchingKey.add(e.getValue());
                    listMatchingKey.add(confidenceWeight.toString());
                    listMatchingKey.add(algoMatching.toString());
                }
            }

        }
        log.debug("table matching key " + listMatchingKey);
        log.debug("table blocking key " + listBlockingKey);
    }

    /**
     * Returns one BlockKeyDefinition for each pair of map entry and individual whose local name
     * equals the key and which carries the block-key flag. The list is empty when nothing matches.
     */
    public List<BlockKeyDefinition> recommandBlockKeys(OntModel modelTalend, OntModel modelEnrichRef, MetadataTable tdTable, Map<String, String> conceptsMatch) throws Exception {
        MetaSemHandler metaSemHandler = MetaSemHandler.INSTANCE;
        List<BlockKeyDefinition> listBlockingKey = new ArrayList<BlockKeyDefinition>();
        ExtendedIterator<Individual> listAttributes = null;
        List<org.apache.jena.ontology.Individual> listAttributesReferential = null;
        RDFNode preAlgoBlocking = null;
        RDFNode algoBlocking = null;
        RDFNode postAlgoBlocking = null;
        listAttributes = modelEnrichRef.listIndividuals(metaSemHandler.classAttribute);
        listAttributesReferential = listAttributes.toList();
        List<MetadataColumn> columns = tdTable.getColumns();

        // A table with no columns returns an empty list at once, even if the concept map has
        // matches.
        if (!columns.isEmpty()) {
            for (Entry<String, String> e : conceptsMatch.entrySet()) {
                String attributeRef = e.getKey();
                for (org.apache.jena.ontology.Individual indRef : listAttributesReferential) {
                    if (attributeRef.equals(indRef.getLocalName()) && indRef.getPropertyValue(metaSemHandler.propertyUsedAsBlockKey) != null) {
                        BlockKeyDefinition blockKeyDef = RulesFactory.eINSTANCE.createBlockKeyDefinition();
                        preAlgoBlocking = indRef.getPropertyValue(metaSemHandler.preAlgorithmBlockKeysProperty);
                        algoBlocking = indRef.getPropertyValue(metaSemHandler.algorithmBlockKeysProperty);
                        postAlgoBlocking = indRef.getPropertyValue(metaSemHandler.postAlgorithmBlockKeysProperty);

                        // Column labels are compared to the local name without regard to case, and
                        // the label keeps the column's own casing. If several columns match, the
                        // last one wins. For example, individual "Email" and column "EMAIL" store
                        // "EMAIL".
                        for (MetadataColumn tdColumn : columns) {
                            if (tdColumn.getLabel().equalsIgnoreCase(indRef.getLocalName())) {
                                blockKeyDef.setColumn(tdColumn.getLabel());
                            }
                        }

                        // When no label matched, the map value stands in as the column, so the
                        // column is never left null. The name is always the map value.
                        if (blockKeyDef.getColumn() == null) {
                            blockKeyDef.setColumn(e.getValue());
                        }
                        blockKeyDef.setName(e.getValue());
                        // Each stage gets its own new AlgorithmDefinition, whose type is the
                        // string form of the matching RDF node.
                        blockKeyDef.setPreAlgorithm(RulesFactory.eINSTANCE.createAlgorithmDefinition());
                        blockKeyDef.getPreAlgorithm().setAlgorithmType(preAlgoBlocking.toString());
                        blockKeyDef.setAlgorithm(RulesFactory.eINSTANCE.createAlgorithmDefinition());
                        blockKeyDef.getAlgorithm().setAlgorithmType(algoBlocking.toString());
                        blockKeyDef.setPostAlgorithm(RulesFactory.eINSTANCE.createAlgorithmDefinition());
                        blockKeyDef.getPostAlgorithm().setAlgorithmType(postAlgoBlocking.toString());
                        listBlockingKey.add(blockKeyDef);
                    }
                }
            }
        }

        return listBlockingKey;
    }

    /**
     * Follows the same scan as the block-key method, but it picks individuals with the
     * matching-key flag and builds one MatchKeyDefinition per match. An empty column list or no
     * match gives an empty list.
     */
    public List<MatchKeyDefinition> recommandMatchRules(OntModel modelTalend, OntModel modelEnrichRef, MetadataTable tdTable, Map<String, String> conceptsMatch) throws Exception {
        MetaSemHandler metaSemHandler = MetaSemHandler.INSTANCE;
        List<MatchKeyDefinition> listMatchingKey = new ArrayList<MatchKeyDefinition>();
        ExtendedIterator<Individual> listAttributes = null;
        List<org.apache.jena.ontology.Individual> listAttributesReferential = null;
        RDFNode confidenceWeight = null;
        RDFNode algoMatching = null;
        listAttributes = modelEnrichRef.listIndividuals(metaSemHandler.classAttribute);
        listAttributesReferential = listAttributes.toList();
        List<MetadataColumn> columns = tdTable.getColumns();

        if (!columns.isEmpty()) {
            for (Entry<String, String> e : conceptsMatch.entrySet()) {
                String attributeRef = e.getKey();
                for (org.apache.jena.ontology.Individual indRef : listAttributesReferential) {
                    if (attributeRef.equals(indRef.getLocalName()) && indRef.getPropertyValue(metaSemHandler.propertyUsedAsMatchingKey) != null) {
                        MatchKeyDefinition matchKeyDef = RulesFactory.eINSTANCE.createMatchKeyDefinition();
                        confidenceWeight = indRef.getPropertyValue(metaSemHandler.confidenceWeightProperty);
                        algoMatching = indRef.getPropertyValue(metaSemHandler.algorithmMatchRulesProperty);

                        // As with block keys, a case-insensitive label match sets the column, and
                        // the last match wins.
                        for (MetadataColumn tdColumn : columns) {
                            if (tdColumn.getLabel().equalsIgnoreCase(indRef.getLocalName())) {
                                matchKeyDef.setColumn(tdColumn.getLabel());
                            }
                        }

                        if (matchKeyDef.getColumn() == null) {
                            matchKeyDef.setColumn(e.getValue());
                        }
                        matchKeyDef.setName(e.getValue());
                        matchKeyDef.setAlgorithm(RulesFactory.eINSTANCE.createAlgorithmDefinition());
                        matchKeyDef.getAlgorithm().setAlgorithmType(algoMatching.toString());
                        // The weight's string form must parse as an integer, so "3" gives 3. Any
                        // other text throws NumberFormatException, which leaves the method through
                        // its throws clause.
                        matchKeyDef.setConfidenceWeight(Integer.valueOf(confidenceWeight.toString()));
                        listMatchingKey.add(matchKeyDef);
                    }
                }
            }
        }
        // The result is logged before it is returned, so the debug output shows the definitions
        // that callers receive.
        log.debug("table matching key " + listMatchingKey);
        return listMatchingKey;
    }

}
