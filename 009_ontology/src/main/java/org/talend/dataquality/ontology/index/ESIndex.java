/*
 * Binds a TransportClient to one index name and document type. It checks for the index and creates
 * or recreates it, runs sorted searches on it, and closes the client. Each call blocks on get().
 * initIndex and sendQueryWithSort use the name given to the constructor, while isExistsIndex
 * checks whatever name is passed to it.
 */
package org.talend.dataquality.ontology.index;

import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.search.SearchHits;
import org.elasticsearch.search.sort.SortOrder;

/**
 * One index (and document type) of an Elasticsearch cluster reached through a transport client.
 */
public class ESIndex {

    /**
     * The client is passed in, not created here, and closeIndex closes it for every holder of the
     * same reference.
     */
    protected TransportClient client;

    protected String indexName;

    protected String indexType;

    public ESIndex(TransportClient client, String indexName, String indexType) {
        this.client = client;
        this.indexName = indexName;
        this.indexType = indexType;
    }

    public TransportClient getTransportClient() {
        return client;
    }

    public boolean isExistsIndex(String name) {
        return client.admin().indices().prepareExists(name).get().isExists();
    }

    /**
     * Creates the index when it is missing; with forceRecreate an existing index is deleted first.
     *
     * @return true when a new (empty) index was created
     */
    public boolean initIndex(boolean forceRecreate) {
        if (isExistsIndex(indexName)) {
            // Without forceRecreate, an existing index keeps its documents and false is returned.
            if (!forceRecreate) {
                return false;
            }
            // Deleting first means forceRecreate drops every document already in the index.
            client.admin().indices().prepareDelete(indexName).get();
        }
        // One shard and no replicas, so a single node can allocate the whole index.
        client.admin().indices().prepareCreate(indexName)
                .setSettings(Settings.builder().put("index.number_of_shards", 1).put("index.number_of_replicas", 0))
                .get();
        // Waiting for yellow health blocks until the primary shard is allocated, so the caller can
        // index right away.
        client.admin().cluster().prepareHealth(indexName).setWaitForYellowStatus().get();
        return true;
    }

    public SearchHits sendQueryWithSort(QueryBuilder query, int size, String sortField, SortOrder order) {
        // size caps how many hits come back; hits beyond it in the sort order are not returned.
        SearchResponse response = client.prepareSearch(indexName).setTypes(indexType).setQuery(query).setSize(size)
                .addSort(sortField, order).get();
        return response.getHits();
    }

    public void closeIndex() {
        client.close();
    }
}
