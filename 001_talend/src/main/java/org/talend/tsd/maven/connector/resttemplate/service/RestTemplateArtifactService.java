/*
 * Artifact service that fixes its properties and jar client to the RestTemplate kinds; every
 * behaviour comes from ArtifactService.
 */
package org.talend.tsd.maven.connector.resttemplate.service;

import io.micrometer.core.instrument.MeterRegistry;

import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.maven.connector.service.ArtifactService;
import org.talend.tsd.maven.connector.service.JarService;
import org.talend.tsd.utils.RandomFolderNameProvider;

/**
 * Artifact service fetching bundles over HTTP through presigned URLs.
 */
public class RestTemplateArtifactService extends ArtifactService {

    public RestTemplateArtifactService(JarService jarService, RestTemplateConnectorProperties properties,
            RestTemplateJarClient jarClient, RandomFolderNameProvider randomFolderNameProvider,
            MeterRegistry meterRegistry) {
        // Passes all five collaborators unchanged to the parent, keeping no state of its own.
        super(jarService, properties, jarClient, randomFolderNameProvider, meterRegistry);
    }
}
