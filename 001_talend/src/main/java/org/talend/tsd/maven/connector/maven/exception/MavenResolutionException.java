package org.talend.tsd.maven.connector.maven.exception;

/**
 * An artifact that cannot be resolved (found, downloaded or read).
 */
public class MavenResolutionException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public MavenResolutionException(String message, Throwable cause) {
        super(message, cause);
    }
}
