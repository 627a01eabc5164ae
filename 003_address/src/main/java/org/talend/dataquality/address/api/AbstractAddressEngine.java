/*
 * Base for address engines that take addresses, pass them to a query service for asynchronous
 * lookup and expose the results as a queue of futures. Subclasses implement submission, head
 * retrieval and the queue. This base resolves the provider by name, holds the configuration and
 * links an optional handler that drains the queue on its own thread. Both shutdown paths stop the
 * query service first and then deactivate the handler loop.
 */
package org.talend.dataquality.address.api;

import java.util.Queue;
import java.util.concurrent.Future;

import org.talend.dataquality.address.AbstractQueryService;
import org.talend.dataquality.address.AddressFactory;
import org.talend.dataquality.address.IAddressProvider;

public abstract class AbstractAddressEngine<T> {

    protected AsyncAddressObjectHandler<T> addressObjectHandler;

    private AbstractQueryService queryService;

    protected IAddressProvider provider;

    protected EngineConfig engineConfig;

    /**
     * The provider is resolved from its name before any subclass constructor code runs, so
     * subclasses can hand it to their own services.
     */
    public AbstractAddressEngine(String providerName) throws AddressApiException {
        this.provider = AddressFactory.createAddressProvider(providerName);
    }

    public EngineConfig getEngineConfig() {
        return this.engineConfig;
    }

    public void normalizeAddress(String address) throws AddressApiException {
        // Wraps the raw string in a new AddressObject, whose other original fields stay null.
        normalizeAddress(new AddressObject(address));
    }

    /**
     * Exception will be thrown if the execution failed.
     */
    public abstract void normalizeAddress(AddressObject addressObj) throws AddressApiException;

    /**
     * block until the top AddressObject finished result retrieval Exception will be throw if the execution failed.
     */
    public abstract T getHeadAddressObject() throws AddressApiException;

    /**
     * If the service shutdown is interrupted, the interruption is rethrown as AddressApiException
     * and the handler is not deactivated, because the exception leaves the try block first.
     */
    public void shutdown() throws AddressApiException {
        try {
            if (queryService != null) {
                queryService.shutdown();
            }
            if (addressObjectHandler != null) {
                addressObjectHandler.setActive(false);
            }
        } catch (InterruptedException e) {
            throw new AddressApiException(e);
        }
    }

    /**
     * Declares no checked exception, which lets the handler's worker thread call it from its error
     * path.
     */
    public void shutdownNow() {
        if (queryService != null) {
            queryService.shutdownNow();
        }
        if (addressObjectHandler != null) {
            addressObjectHandler.setActive(false);
        }
    }

    public abstract Queue<Future<T>> getAddressObjectQueue();

    /**
     * Links both directions: the handler reads its queue from this engine, so this must run before
     * the handler's start. A null handler fails with NullPointerException.
     */
    public void setAddressObjectHandler(AsyncAddressObjectHandler<T> handler) {
        this.addressObjectHandler = handler;
        handler.setAddressEngine(this);
    }

    public AsyncAddressObjectHandler<T> getAddressObjectHandler() {
        return this.addressObjectHandler;
    }
}
