/*
 * Abstract base that stores a settable retrieve interval for subclasses to read.
 */
package org.talend.dataquality.address.api;

public abstract class AbstractAddressObjectHandler {

    /**
     * Defaults to 200; the setter accepts any int, including zero or negatives.
     */
    protected int retrieveInterval = 200;

    public void setRetrieveInterval(int retrieveInterval) {
        this.retrieveInterval = retrieveInterval;
    }

}
