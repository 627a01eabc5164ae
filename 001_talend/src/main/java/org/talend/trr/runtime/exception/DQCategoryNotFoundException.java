package org.talend.trr.runtime.exception;

/**
 * A semantic type that the dictionary snapshot does not hold.
 */
public class DQCategoryNotFoundException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public DQCategoryNotFoundException(String message) {
        super(message);
    }
}
