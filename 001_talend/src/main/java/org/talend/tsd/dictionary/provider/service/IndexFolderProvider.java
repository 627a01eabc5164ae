package org.talend.tsd.dictionary.provider.service;

import java.util.UUID;

import org.talend.tsd.maven.connector.domain.SemanticArtifactDetails;

/**
 * Names the folder (relative to the index folder) a dictionary is extracted to: one new folder per
 * load, under the tenant.
 */
public class IndexFolderProvider {

    public String nextFolder(SemanticArtifactDetails artifactDetails) {
        return artifactDetails.getGroupId() + "/" + artifactDetails.getVersion() + "-" + UUID.randomUUID(); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
