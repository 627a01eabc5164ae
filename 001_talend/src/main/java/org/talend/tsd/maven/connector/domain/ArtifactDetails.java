/*
 * Immutable coordinates of a bundle artifact, compared field by field and printed as
 * group:artifact:version.
 */
package org.talend.tsd.maven.connector.domain;

import java.util.Objects;

/**
 * A bundle artifact: the tenant (group), the kind ("rules", "semantics") and the version (null for
 * the latest).
 */
public class ArtifactDetails {

    private final String groupId;

    private final String artifactId;

    private final Long version;

    public ArtifactDetails(String groupId, String artifactId, Long version) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public Long getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        // Exact class match: a SemanticArtifactDetails never equals a plain ArtifactDetails, even
        // with the same tenant, kind and version.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ArtifactDetails other = (ArtifactDetails) o;
        // Objects.equals treats two null versions (the latest) as equal.
        return Objects.equals(groupId, other.groupId) && Objects.equals(artifactId, other.artifactId)
                && Objects.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal details share a hash.
        return Objects.hash(groupId, artifactId, version);
    }

    @Override
    public String toString() {
        // A null version prints as "null", e.g. tenant:rules:null.
        return groupId + ":" + artifactId + ":" + version; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
