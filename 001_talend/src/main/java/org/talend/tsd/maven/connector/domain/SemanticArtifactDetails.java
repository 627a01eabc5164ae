package org.talend.tsd.maven.connector.domain;

/**
 * The semantic dictionary bundle of a tenant.
 */
public class SemanticArtifactDetails extends ArtifactDetails {

    public SemanticArtifactDetails(String tenantId, Long version) {
        super(tenantId, "semantics", version); //$NON-NLS-1$
    }
}
