/*
 * Concrete engine whose results are AddressObject instances. It delegates every operation to a
 * query service that AddressFactory builds for this engine and its provider. Submission attaches
 * the provider and passes the object to the service. Results come back as futures, either through
 * the service's queue or as its head object, and InterruptedException and ExecutionException are
 * wrapped as AddressApiException.
 */
package org.talend.dataquality.address.api;

import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.talend.dataquality.address.AbstractQueryService;
import org.talend.dataquality.address.AddressFactory;

public class AddressEngine extends AbstractAddressEngine<AddressObject> {

    /**
     * Declared here and set in the constructor; the overrides below use this field, not the base
     * class's private one.
     */
    protected AbstractQueryService queryService;

    public AddressEngine(String providerName) throws AddressApiException {
        // Uses an EngineConfig with its default values.
        this(providerName, new EngineConfig());
    }

    public AddressEngine(String providerName, EngineConfig engineConfig) throws AddressApiException {
        super(providerName);
        // This is checked only when assertions are enabled; otherwise a null config is stored as
        // it is.
        assert engineConfig != null;
        // Stored before the factory call, so the config can already be read through this engine
        // when the query service is created from it.
        this.engineConfig = engineConfig;
        this.queryService = AddressFactory.createQueryService(this, this.provider);
    }

    @Override
    public void normalizeAddress(AddressObject addressObj) throws AddressApiException {
        try {
            // Must happen before the object's result getters are used, since they look up
            // provider-specific keys.
            addressObj.setProvider(this.provider);
            queryService.execute(addressObj);
        } catch (InterruptedException e) {
            throw new AddressApiException(e);
        }
        return;
    }

    @Override
    public void shutdown() throws AddressApiException {
        try {
            // No null check, unlike the base version: this relies on the service assigned in the
            // constructor.
            queryService.shutdown();
            if (addressObjectHandler != null) {
                addressObjectHandler.setActive(false);
            }
        } catch (InterruptedException e) {
            throw new AddressApiException(e);
        }
    }

    @Override
    public void shutdownNow() {
        queryService.shutdownNow();
        if (addressObjectHandler != null) {
            addressObjectHandler.setActive(false);
        }
    }

    @Override
    public AddressObject getHeadAddressObject() throws AddressApiException {
        try {
            // Blocks until the head object's lookup completes, as the base contract states; a
            // failed lookup arrives as ExecutionException.
            return queryService.getHeadAddressObject();
        } catch (InterruptedException e) {
            throw new AddressApiException(e);
        } catch (ExecutionException e) {
            throw new AddressApiException(e);
        }
    }

    @Override
    public Queue<Future<AddressObject>> getAddressObjectQueue() {
        return queryService.getAddressObjectQueue();
    }

}
