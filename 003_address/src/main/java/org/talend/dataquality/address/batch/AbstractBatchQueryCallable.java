/*
 * Base for tasks that query a provider for a batch of address objects and return the resulting
 * list, bound to the batch engine that created them so subclasses can reach its configuration and
 * phaser.
 */
package org.talend.dataquality.address.batch;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.talend.dataquality.address.AbstractCallable;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AbstractAddressEngine;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;

public abstract class AbstractBatchQueryCallable extends AbstractCallable implements Callable<List<AddressObject>> {

    /**
     * Tab character available to subclasses as a field separator.
     */
    protected static final char CURRENT_SEPARATOR = '\t';

    /**
     * Starts empty for each task; subclasses fill and use it.
     */
    protected List<AddressObject> addressObjects = new ArrayList<AddressObject>();

    protected BatchAddressEngine engine;

    public AbstractBatchQueryCallable(BatchAddressEngine engine, IAddressProvider provider) {
        this.engine = engine;
        this.provider = provider;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public abstract List<AddressObject> call() throws AddressApiException;

    /**
     * Exposes the batch engine through the base class's more general engine type.
     */
    @Override
    protected AbstractAddressEngine getEngine() {
        return this.engine;
    }

}
