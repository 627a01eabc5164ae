/*
 * Downloads a bundle jar over HTTP with RestTemplate and looks up pre-signed bundle URLs through
 * the SemanticBundlesApi client. download sends a GET that carries the configured pat as a bearer
 * token. It streams the response body into semanticIndex.jar under the given folder and opens that
 * file as a JarFile. getPreSigned asks the producer service about a bundle version and returns the
 * Location header of the reply.
 */
package org.talend.tsd.maven.connector.resttemplate.client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarFile;

import javax.annotation.Nonnull;

import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.util.StreamUtils;
import org.springframework.web.client.RequestCallback;
import org.springframework.web.client.ResponseExtractor;
import org.springframework.web.client.RestTemplate;
import org.talend.tsd.artifact.client.ApiClient;
import org.talend.tsd.artifact.client.api.SemanticBundlesApi;
import org.talend.tsd.maven.connector.exception.JarException;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.maven.connector.resttemplate.exception.JarDownloadException;

public class HttpClient {

    private final RestTemplate restTemplate;
    private final RestTemplateConnectorProperties properties;

    public HttpClient(RestTemplate restTemplate, RestTemplateConnectorProperties properties) {
        this.restTemplate = restTemplate;
        this.properties = properties;
    }

    /**
     * The caller owns the returned JarFile and must close it. Any failure in the HTTP call, the
     * file write or toJarFile is rethrown wrapped in JarDownloadException. A failure to create the
     * folder happens before the try, so it escapes as JarException.
     */
    public JarFile download(String preSigned, @Nonnull Path tmpFolder) {
        Path destinationFile = tmpFolder.resolve("semanticIndex.jar");
        ensureParentFolderExist(destinationFile);
        // cleanToken strips this prefix again, and setBearerAuth adds its own, so the header sent
        // is the word Bearer followed by the pat.
        String bearer = "Bearer " + properties.getPat();
        try {
            File file = restTemplate.execute(preSigned, HttpMethod.GET, getRequestCallback(bearer),
                    fileResponseExtractor(destinationFile));
            return toJarFile(file);
        } catch (Exception e) {
            throw new JarDownloadException(e);
        }
    }

    private RequestCallback getRequestCallback(String bearer) {
        return request -> request.getHeaders().setBearerAuth(cleanToken(bearer));
    }
    
    private ResponseExtractor<File> fileResponseExtractor(Path destinationFile) {
        return clientHttpResponse -> {
            // createFile throws if semanticIndex.jar already exists, so each call needs a folder
            // that does not yet hold that file, such as a fresh random folder.
            File ret = Files.createFile(destinationFile).toFile();
            try(FileOutputStream out = new FileOutputStream(ret)) {
                StreamUtils.copy(clientHttpResponse.getBody(), out);
            }
            return ret;
        };
    }

    private JarFile toJarFile(File file) throws IOException {
        // The resulting JarDownloadException is itself caught in download and wrapped once more.
        if (null == file) {
            throw new JarDownloadException("Failed to download");
        }
        return new JarFile(file);
    }

    private void ensureParentFolderExist(Path jarFile) {
        Path parentFolder = jarFile.getParent();
        // The parent here is tmpFolder itself, and createDirectories also builds any missing
        // ancestors.
        if (!Files.exists(parentFolder)) {
            try {
                Files.createDirectories(parentFolder);
            } catch (IOException e) {
                throw new JarException("Can't create parent folder", e);
            }
        }
    }
    
    public URI getPreSigned(long version, @Nonnull String authorization) {
        ApiClient apiClient = new ApiClient(restTemplate).setBasePath(properties.getProducerUrl());
        apiClient.setBearerToken(cleanToken(authorization));
        SemanticBundlesApi semanticBundlesApi = new SemanticBundlesApi(apiClient);
        ResponseEntity<Void> response = semanticBundlesApi.preSignedUrlWithHttpInfo(version);
        // Spring returns null here when the reply has no Location header.
        return response.getHeaders().getLocation();
    }

    // Strips a leading "bearer " prefix (case-insensitive) from the token
    private String cleanToken(@Nonnull String authorization) {
        // For example "Bearer abc" becomes "abc"; 7 is the length of "bearer ", and a token
        // without the prefix is returned unchanged.
        if (authorization.toLowerCase().startsWith("bearer ")) {
            return authorization.substring(7);
        }
        return authorization;
    }
}
