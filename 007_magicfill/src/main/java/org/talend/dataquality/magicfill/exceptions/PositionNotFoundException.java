package org.talend.dataquality.magicfill.exceptions;

/**
 * Thrown when a position can't be found in an input.
 */
public class PositionNotFoundException extends RuntimeException {

    public PositionNotFoundException(String message) {
        super(message);
    }
}
