package org.talend.tsd.maven.connector.resttemplate.exception;

import org.talend.tsd.maven.connector.exception.JarException;

/**
 * A bundle jar download that failed (refused, or nothing received).
 */
public class JarDownloadException extends JarException {

    private static final long serialVersionUID = 1L;

    public JarDownloadException(String message) {
        super(message, null);
    }

    public JarDownloadException(Throwable cause) {
        super("Failed to download the bundle: " + cause.getMessage(), cause); //$NON-NLS-1$
    }
}
