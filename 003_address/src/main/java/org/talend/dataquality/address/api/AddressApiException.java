package org.talend.dataquality.address.api;

/**
 * Raised when an address query cannot be made or the provider answers with an error.
 */
public class AddressApiException extends Exception {

    private static final long serialVersionUID = 1L;

    public AddressApiException(String message) {
        super(message);
    }

    public AddressApiException(Throwable cause) {
        super(cause);
    }
}
