package org.talend.tsd.artifact.client;

import org.springframework.http.HttpHeaders;
import org.springframework.web.client.RestTemplate;

/**
 * Client of the bundle service API: base path, bearer token, and the RestTemplate that sends the
 * requests.
 */
public class ApiClient {

    private final RestTemplate restTemplate;

    private String basePath;

    private String bearerToken;

    public ApiClient(RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    public String getBasePath() {
        return basePath;
    }

    public void setBearerToken(String bearerToken) {
        this.bearerToken = bearerToken;
    }

    public RestTemplate getRestTemplate() {
        return restTemplate;
    }

    /**
     * @return the headers of an authenticated request
     */
    public HttpHeaders authHeaders() {
        HttpHeaders headers = new HttpHeaders();
        headers.setBearerAuth(bearerToken);
        return headers;
    }
}
