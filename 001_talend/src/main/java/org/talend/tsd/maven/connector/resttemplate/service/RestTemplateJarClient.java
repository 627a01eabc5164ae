/*
 * Implements the JarClient lookup for the RestTemplate connector. findOne chooses a URL from the
 * artifact id and version, and HttpClient.download fetches that URL and opens it as a jar.
 */
package org.talend.tsd.maven.connector.resttemplate.service;

import java.nio.file.Path;
import java.util.jar.JarFile;

import javax.annotation.Nonnull;

import org.talend.tsd.maven.connector.domain.ArtifactDetails;
import org.talend.tsd.maven.connector.repository.JarClient;
import org.talend.tsd.maven.connector.resttemplate.client.HttpClient;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;

public class RestTemplateJarClient implements JarClient {

    private final HttpClient client;
    
    private final RestTemplateConnectorProperties properties;

    public RestTemplateJarClient(HttpClient client, RestTemplateConnectorProperties properties) {
        this.client = client;
        this.properties = properties;
    }

    @Override
    public JarFile findOne(@Nonnull ArtifactDetails artifactDetails, @Nonnull Path temporaryFolder) {
        String preSigned = selectPreSigned(artifactDetails);
        return client.download(preSigned, temporaryFolder);
    }

    private String selectPreSigned(ArtifactDetails artifactDetails) {
        // A null artifact id makes this switch throw a NullPointerException.
        switch (artifactDetails.getArtifactId()) {
            // With dqRulesUrl D and version 3 the result is D/rule-bundles/3/presignedUrl.
            case "rules": return properties.getDqRulesUrl() + "/rule-bundles/" +
                        artifactDetails.getVersion() + "/presignedUrl";
            case "semantics":
            // Every id other than rules goes here, so an unknown id builds a semantic-bundles URL
            // from producerUrl instead of failing.
            default:
                return properties.getProducerUrl() + "/semantic-bundles/" +
                        artifactDetails.getVersion() + "/presignedUrl";
        }
    }

    @Override
    public void publish(@Nonnull ArtifactDetails artifactDetails, @Nonnull Path jarPath, @Nonnull Path temporaryFolder) {
        throw new RuntimeException("Not implemented");
    }
}
