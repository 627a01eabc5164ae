// Stand-in for the studio's PersistenceException: a failure to read or write repository items.
package org.talend.commons.exception;

public class PersistenceException extends Exception {

    private static final long serialVersionUID = 1L;

    public PersistenceException(String message) {
        super(message);
    }
}
