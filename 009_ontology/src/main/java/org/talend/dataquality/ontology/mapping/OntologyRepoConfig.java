package org.talend.dataquality.ontology.mapping;

/**
 * Where the ontology index lives (Elasticsearch transport host, port and cluster name) and the threshold under which
 * an alignment of a column with an attribute is dropped.
 */
public class OntologyRepoConfig {

    public static final double DEFAULT_ALIGNMENT_THRESHOLD = 0.75;

    private final String host;

    private final int port;

    private final String clusterName;

    private double alignmentThreshold = DEFAULT_ALIGNMENT_THRESHOLD;

    public OntologyRepoConfig(String host, int port, String clusterName) {
        this.host = host;
        this.port = port;
        this.clusterName = clusterName;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getClusterName() {
        return clusterName;
    }

    public double getAlignmentThreshold() {
        return alignmentThreshold;
    }

    public void setAlignmentThreshold(double alignmentThreshold) {
        this.alignmentThreshold = alignmentThreshold;
    }
}
