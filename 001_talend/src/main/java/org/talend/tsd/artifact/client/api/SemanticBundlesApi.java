package org.talend.tsd.artifact.client.api;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.talend.tsd.artifact.client.ApiClient;

/**
 * The semantic-bundles operations of the bundle service API.
 */
public class SemanticBundlesApi {

    private final ApiClient apiClient;

    public SemanticBundlesApi(ApiClient apiClient) {
        this.apiClient = apiClient;
    }

    /**
     * GET /semantic-bundles/{version}/presignedUrl: the response of the service, whose Location
     * header is the presigned download URL.
     */
    public ResponseEntity<Void> preSignedUrlWithHttpInfo(long version) {
        return apiClient.getRestTemplate().exchange(apiClient.getBasePath() + "/semantic-bundles/{version}/presignedUrl", //$NON-NLS-1$
                HttpMethod.GET, new HttpEntity<>(apiClient.authHeaders()), Void.class, version);
    }
}
