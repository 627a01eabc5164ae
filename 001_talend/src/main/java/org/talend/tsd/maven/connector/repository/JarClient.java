package org.talend.tsd.maven.connector.repository;

import java.nio.file.Path;
import java.util.jar.JarFile;

import javax.annotation.Nonnull;

import org.talend.tsd.maven.connector.domain.ArtifactDetails;

/**
 * Fetches and publishes bundle jars.
 */
public interface JarClient {

    /**
     * @return the jar of the artifact, downloaded into the temporary folder
     */
    JarFile findOne(@Nonnull ArtifactDetails artifactDetails, @Nonnull Path temporaryFolder);

    void publish(@Nonnull ArtifactDetails artifactDetails, @Nonnull Path jarPath, @Nonnull Path temporaryFolder);
}
