/*
 * Builds an OntologyMapper backed by an Elasticsearch index. The fluent setters only store the
 * mode, host, port and cluster name, each returning the builder so calls can be chained. All the
 * work happens in build(): in Elasticsearch mode it opens a transport client and initializes the
 * meta index through it. It then hands that index to the new mapper.
 */
package org.talend.dataquality.ontology.mapping;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;
import org.talend.dataquality.ontology.index.ESOntologyIndex;
import org.talend.dataquality.ontology.index.OntologyIndexInitializer;

public class OntologyMapperBuilder {

    private Mode mode;

    private String host;

    private int port;

    private String metasemPath;

    /**
     * Default cluster name, used when cluster() is not called; the transport client sends it with
     * its connection settings.
     */
    private String clusterName = "tdq_semantic";

    public OntologyMapperBuilder host(String host) {
        this.host = host;
        return this;
    }

    public OntologyMapperBuilder port(int port) {
        this.port = port;
        return this;
    }

    public OntologyMapperBuilder cluster(String cluster) {
        this.clusterName = cluster;
        return this;
    }

    public OntologyMapperBuilder metasemPath(String path) {
        this.metasemPath = path;
        return this;
    }

    public OntologyMapperBuilder es() {
        this.mode = Mode.ELASTIC_SEARCH;
        return this;
    }

    public OntologyMapperBuilder lucene() {
        this.mode = Mode.LUCENE;
        return this;
    }

    public OntologyMapperBuilder setMode(Mode m) {
        this.mode = m;
        return this;
    }

    public enum Mode {
        LUCENE,
        ELASTIC_SEARCH
    }

    public static OntologyMapperBuilder newBuilder() {
        return new OntologyMapperBuilder();
    }

    /**
     * A mode must be chosen first through es(), lucene() or setMode(); with mode still null the
     * enum switch throws NullPointerException.
     */
    public OntologyMapper build() {

        switch (this.mode) {

        case LUCENE:

            // Lucene mode exists in the enum but is rejected here, so es() is the only mode that
            // yields a mapper.
            throw new IllegalArgumentException("Unsupported Mode !!!");

        case ELASTIC_SEARCH:
            // Declared outside the try so that both catch blocks can close a client that was
            // created before the failure.
            TransportClient client = null;
            try {
                Settings settings = Settings.builder() //
                        .put("cluster.name", clusterName) //$NON-NLS-1$
                        .put("client.transport.ping_timeout", "10s") //$NON-NLS-1$//$NON-NLS-2$
                        .build();
                client = new PreBuiltTransportClient(settings);
                // InetAddress.getByName resolves the host name; an unresolvable name throws
                // UnknownHostException, which is turned into IllegalArgumentException below.
                client.addTransportAddress(new TransportAddress(InetAddress.getByName(host), port));

                // 1. initial and manage the indices of metaSem in ES.
                ESOntologyIndex esMetaSem = new ESOntologyIndex(client, "tdq_semantic_meta", "ontodoc");
                // The meta index is initialized through the new client before the mapper is
                // created, so the mapper starts on a prepared index.
                new OntologyIndexInitializer(esMetaSem).parseTdqOwlModelAndInsertIntoES(false);

                // On success the client is not closed here; it stays open inside esMetaSem, which
                // the mapper now holds.
                return new OntologyMapper(esMetaSem);
            } catch (UnknownHostException e) {
                if (client != null) {
                    client.close();
                }
                throw new IllegalArgumentException("Unknown host: " + host, e);
            } catch (Throwable t) {
                if (client != null) {
                    client.close();
                }
                throw new RuntimeException("An error occured: " + t.getMessage(), t);
            }

        default:
            throw new IllegalArgumentException("no mode specified.");

        }
    }

}
