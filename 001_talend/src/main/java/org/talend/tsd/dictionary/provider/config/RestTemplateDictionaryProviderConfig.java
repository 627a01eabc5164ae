/*
 * Builds RestTemplateDictionaryProvider instances by creating a fresh object graph on every call,
 * with nothing shared between calls. The artifact side wraps a RestTemplate whose Apache
 * HttpClient strips the Authorization header whenever it follows a redirect. The dictionary side
 * opens snapshots under the configured index folder against the shared dictionary of a new
 * CategoryRegistryManager. The protected factory methods return plain new instances, so a subclass
 * can override them to substitute any collaborator.
 */
package org.talend.tsd.dictionary.provider.config;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.protocol.HttpContext;
import org.springframework.http.client.HttpComponentsClientHttpRequestFactory;
import org.springframework.web.client.DefaultResponseErrorHandler;
import org.springframework.web.client.RestTemplate;
import org.talend.dataquality.semantic.api.CategoryRegistryManager;
import org.talend.dataquality.semantic.api.DeletableDictionarySnapshotOpener;
import org.talend.dataquality.semantic.api.SemanticProperties;
import org.talend.dataquality.semantic.snapshot.SharedDictionary;
import org.talend.tsd.dictionary.provider.service.IndexFolderProvider;
import org.talend.tsd.dictionary.provider.service.RestTemplateDictionaryProvider;
import org.talend.tsd.maven.connector.resttemplate.client.HttpClient;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.maven.connector.resttemplate.service.RestTemplateArtifactService;
import org.talend.tsd.maven.connector.resttemplate.service.RestTemplateJarClient;
import org.talend.tsd.maven.connector.service.JarService;
import org.talend.tsd.utils.RandomFolderNameProvider;

/**
 * class responsible for configuration of RestTemplateDictionaryProvider or RestTemplateArtifactService
 */
public class RestTemplateDictionaryProviderConfig {

    public RestTemplateDictionaryProvider build(DictionaryProviderProperties providerProp,
            RestTemplateConnectorProperties connectorProp) {
        // Only the artifact service depends on connector properties, while everything else derives
        // from provider properties.
        RestTemplateArtifactService artifactService = artifactService(connectorProp);
        // The registry manager and the opener each get their own SemanticProperties built from the
        // same index folder.
        DeletableDictionarySnapshotOpener dictionarySnapshotOpener = dictionarySnapshotOpener(providerProp,
                categoryRegistryManager(providerProp));
        return new RestTemplateDictionaryProvider(artifactService, providerProp, indexFolderProvider(), dictionarySnapshotOpener);
    }

    /**
     * Reuses a caller-supplied artifact service, so no HTTP client or RestTemplate is created
     * here.
     */
    public RestTemplateDictionaryProvider build(RestTemplateArtifactService artifactService, DictionaryProviderProperties providerProp) {
        DeletableDictionarySnapshotOpener dictionarySnapshotOpener = dictionarySnapshotOpener(providerProp,
                categoryRegistryManager(providerProp));
        return new RestTemplateDictionaryProvider(artifactService, providerProp, indexFolderProvider(), dictionarySnapshotOpener);
    }

    protected RandomFolderNameProvider randomFolderNameProvider() {
        return new RandomFolderNameProvider();
    }

    protected JarService jarService() {
        return new JarService();
    }

    protected IndexFolderProvider indexFolderProvider() {
        return new IndexFolderProvider();
    }

    public RestTemplateArtifactService artifactService(RestTemplateConnectorProperties connectorProp) {
        // Wiring runs from RestTemplate to HttpClient to jar client to artifact service, and the
        // same HttpClient is used only by the jar client.
        HttpClient httpClient = httpClient(restTemplateFollowRedirect(), connectorProp);
        return new RestTemplateArtifactService(jarService(),
                connectorProp,
                jarProvider(httpClient, connectorProp),
                randomFolderNameProvider(),
                null);
    }

    protected HttpClient httpClient(RestTemplate restTemplate, RestTemplateConnectorProperties prop) {
        return new HttpClient(restTemplate, prop);
    }

    protected RestTemplateJarClient jarProvider(HttpClient client, RestTemplateConnectorProperties properties) {
        return new RestTemplateJarClient(client, properties);
    }

    protected RestTemplate restTemplateFollowRedirect() {
        // We use a custom client which removes the "Authorization" header on redirect
        CloseableHttpClient client = clientWithoutAuthorizationHeaderOnRedirect();
        HttpComponentsClientHttpRequestFactory requestFactory = new HttpComponentsClientHttpRequestFactory(client);
        RestTemplate restTemplate = new RestTemplate(requestFactory);
        // Spring's default handler throws on 4xx and 5xx responses, so download failures surface
        // as exceptions instead of error bodies.
        restTemplate.setErrorHandler(new DefaultResponseErrorHandler());
        return restTemplate;
    }

    private CloseableHttpClient clientWithoutAuthorizationHeaderOnRedirect() {
        // useSystemProperties makes the client honour JVM system properties such as proxy and TLS
        // settings.
        CloseableHttpClient client = HttpClientBuilder.create()
                .useSystemProperties()
                .setRedirectStrategy(new DefaultRedirectStrategy() {
                    @Override
                    public boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context)
                            throws ProtocolException {
                        // The redirect decision stays the default one. Only a positive decision
                        // triggers header removal, and a non-redirected request keeps its
                        // Authorization header.
                        if (super.isRedirected(request, response, context)) {
                            // remove "Authorization" header on redirect
                            request.removeHeaders("Authorization");
                            return true;
                        } else {
                            return false;
                        }
                    }
                }).build();
        return client;
    }

    private DeletableDictionarySnapshotOpener dictionarySnapshotOpener(DictionaryProviderProperties properties,
            CategoryRegistryManager categoryRegistryManager) {

        SemanticProperties semanticProperties = new SemanticProperties(properties.getIndexFolder());
        // The opener is bound to this manager's shared dictionary, and the manager is not kept
        // anywhere else.
        SharedDictionary sharedDictionary = categoryRegistryManager.getSharedDictionary();

        return new DeletableDictionarySnapshotOpener(semanticProperties, sharedDictionary);
    }

    private CategoryRegistryManager categoryRegistryManager(DictionaryProviderProperties properties) {
        // A new manager per build call means separate providers never share registry state.
        SemanticProperties semanticProperties = new SemanticProperties(properties.getIndexFolder());
        return new CategoryRegistryManager(semanticProperties);
    }

}
