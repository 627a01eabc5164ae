/*
 * Checked exception a converter throws when it cannot convert; the no-argument form reports that
 * no format fitted.
 */
package org.talend.trr.runtime.converter;

/**
 * A value that a converter cannot convert.
 */
public class UnableToConvertException extends Exception {

    private static final long serialVersionUID = 1L;

    public UnableToConvertException() {
        super("no format could convert the value");
    }

    public UnableToConvertException(String message) {
        super(message);
    }
}
