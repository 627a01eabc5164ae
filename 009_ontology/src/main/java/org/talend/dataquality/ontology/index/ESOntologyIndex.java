/*
 * Searches and writes ontology documents in Elasticsearch. Reads build a bool query on the concept
 * and attribute fields, send it through the base class's sendQueryWithSort sorted by descending
 * score, and wrap each hit as an OntologyHit. Free-text queries first pass their input through
 * cutText, while the exact concept lookup uses an unanalyzed term match instead. Writes go to the
 * index and type named by the constants, not the constructor's arguments, and block until
 * Elasticsearch answers.
 */
package org.talend.dataquality.ontology.index;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.elasticsearch.action.index.IndexResponse;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.action.update.UpdateRequest;
import org.elasticsearch.action.update.UpdateResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.sort.SortOrder;
import org.elasticsearch.xcontent.XContentType;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.model.TdOntologyModel;
import org.talend.dataquality.wordnet.TextUtils;

/**
 * Ontology index backed by Elasticsearch.
 */
public class ESOntologyIndex extends ESIndex implements OntologyIndex {

    public static final String ES_ONTOLOGY_INDEX = "tdq_semantic_meta";

    public static final String ES_ONTOLOGY_TYPE = "ontodoc";

    public static final String ES_CONCEPT_FIELD = "concept";

    public static final String ES_ATTRIBUTE_FIELD = "attribute";

    public ESOntologyIndex(TransportClient client, String indexName, String indexType) {
        super(client, indexName, indexType);
    }

    /**
     * Convert a set of Search hits to a set of Ontology hits.
     */
    private List<OntologyHit> searchHitsToOntologyHits(SearchHits hits) {
        List<OntologyHit> ontologySet = new ArrayList<>();
        // With zero total hits the result is an empty list, never null, so callers can iterate it
        // directly.
        if (hits.getTotalHits().value > 0) {
            final Iterator<SearchHit> it = hits.iterator();
            while (it.hasNext()) {
                final SearchHit hit = it.next();
                ontologySet.add(new OntologyHit(hit));
            }
        }
        return ontologySet;
    }

    @Override
    public List<OntologyHit> runOntologyQuery(String concept, List<String> attributes, int responseSize) {
        // Only the concept text is cut, not lower-cased, while each attribute below is also
        // lower-cased.
        QueryBuilder conceptQb = QueryBuilders.queryStringQuery(cutText(concept))
                .field(ESOntologyIndex.ES_CONCEPT_FIELD);
        // Every clause is a should clause with no must, so a document matches when at least one
        // clause matches, and more matching clauses raise its score. An empty attribute list
        // leaves a concept-only query, and a null list throws when the loop starts.
        BoolQueryBuilder qb = QueryBuilders.boolQuery().should(conceptQb);
        for (String attr : attributes) {
            QueryBuilder attributeQb = QueryBuilders.queryStringQuery(cutText(attr).toLowerCase())
                    .field(ESOntologyIndex.ES_ATTRIBUTE_FIELD);
            qb.should(attributeQb);
        }
        return searchHitsToOntologyHits(sendQueryWithSort(qb, responseSize, "_score", SortOrder.DESC));
    }

    @Override
    public OntologyHit runOntologyQuery(String concept) {
        QueryBuilder conceptQb = QueryBuilders.queryStringQuery(cutText(concept))
                .field(ESOntologyIndex.ES_CONCEPT_FIELD);
        BoolQueryBuilder qb = QueryBuilders.boolQuery().should(conceptQb);
        // One hit sorted by descending score, so getAt(0) below is the best match.
        final SearchHits hits = sendQueryWithSort(qb, 1, "_score", SortOrder.DESC);
        if (hits.getTotalHits().value == 0) {
            // Callers must handle null when nothing matches the concept.
            return null;
        } else {
            return new OntologyHit(hits.getAt(0));
        }

    }

    /**
     * Cut text into the bag of keywords.
     * 
     * @param input text to cut
     * @return String of keyword, separated by spaces
     */
    public static String cutText(String input) {
        // Underscores left in the keywords become spaces, so a_b is searched as the two words a b.
        return TextUtils.cutText(input).replace("_", " ");
    }

    /**
     * Look up ontology documents whose concept matches the given name exactly (lower-cased).
     */
    public List<OntologyHit> getOntologyDocumentByConcept(String concept) {
        // A term query is not analyzed, so the concept is lower-cased here to match the stored
        // token exactly.
        QueryBuilder conceptQb = QueryBuilders.termQuery(ESOntologyIndex.ES_CONCEPT_FIELD, concept.toLowerCase());
        BoolQueryBuilder qb = QueryBuilders.boolQuery().must(conceptQb);
        // The must clause makes the exact match required, and at most 5 documents come back.
        return searchHitsToOntologyHits(sendQueryWithSort(qb, 5, "_score", SortOrder.DESC));
    }

    /**
     * Send insert request to Elasticsearch engine
     * 
     * @param json JSON source of the document
     * @return ElasticSearch response after action
     */
    public IndexResponse sendIndexRequest(String json) {
        // No id is given, so Elasticsearch generates one, and actionGet waits for the response.
        IndexResponse response = client
                .prepareIndex(ES_ONTOLOGY_INDEX, ES_ONTOLOGY_TYPE)
                .setSource(json, XContentType.JSON)
                .execute().actionGet();
        return response;
    }

    /**
     * Send an update request to Elasticsearch
     * 
     * @param id ID of document to update
     * @param tdModel Document to update
     * @return Response after action
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public UpdateResponse sendUpdateRequest(String id, TdOntologyModel tdModel)
            throws InterruptedException, ExecutionException {
        UpdateRequest updateRequest = new UpdateRequest();

        updateRequest.index(ESOntologyIndex.ES_ONTOLOGY_INDEX).type(ESOntologyIndex.ES_ONTOLOGY_TYPE).id(id);//$NON-NLS-1$
        // IMMEDIATE refresh makes the change visible to searches run right after this call
        // returns.
        updateRequest.setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE);
        // The model's JSON is merged into the existing document as a partial update rather than
        // replacing it.
        updateRequest.doc(tdModel.getJsonSource(), XContentType.JSON);
        // Failures on the server side, such as an id that does not exist, surface from get() as an
        // ExecutionException.
        return client.update(updateRequest).get();
    }
}
