package org.talend.tsd.maven.connector.exception;

import org.talend.tsd.maven.connector.maven.exception.MavenResolutionException;

/**
 * A bundle jar that cannot be fetched, written or read.
 */
public class JarException extends MavenResolutionException {

    private static final long serialVersionUID = 1L;

    public JarException(String message, Throwable cause) {
        super(message, cause);
    }
}
