/*
 * Normalizes address objects in batches: each input is stamped with the engine's provider and
 * handed to a batch query service built for that provider. The results come back as a queue of
 * futures, each yielding a list of address objects, read either by the caller through
 * getHeadAddressObject or by an attached output handler. Shutdown goes through the service first,
 * then deactivates the handler if one is set. An optional phaser lets several caller threads meet
 * at a common point, but only when the engine was built with synchronization enabled; otherwise
 * the phaser methods do nothing.
 */
package org.talend.dataquality.address.api.batch;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.Phaser;

import org.talend.dataquality.address.AddressFactory;
import org.talend.dataquality.address.api.AbstractAddressEngine;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.EngineConfig;
import org.talend.dataquality.address.batch.AbstractBatchQueryService;

public class BatchAddressEngine extends AbstractAddressEngine<List<AddressObject>> {

    private AbstractBatchQueryService queryService;

    /**
     * Starts with one registered party, so with synchronization on and no register() call,
     * arriveAndAwaitAdvance returns at once; after one register() there are two parties and each
     * arrival waits for the other.
     */
    private final Phaser phaser = new Phaser(1);

    private boolean enableSYN = false;

    public BatchAddressEngine(String providerName) throws AddressApiException {
        this(providerName, new EngineConfig());
    }

    public BatchAddressEngine(String providerName, EngineConfig engineConfig) throws AddressApiException {
        super(providerName);
        assert engineConfig != null;
        this.engineConfig = engineConfig;
        // The service is given this engine and later reads the engine's config during shutdown, so
        // engineConfig must be assigned before this call.
        queryService = AddressFactory.createQueryService(this, provider);
    }

    public BatchAddressEngine(String providerName, EngineConfig engineConfig, boolean enableSYN) throws AddressApiException {
        this(providerName, engineConfig);
        this.enableSYN = enableSYN;
    }

    @Override
    public void normalizeAddress(AddressObject addressObj) throws AddressApiException {
        try {
            // The provider is set on the object before it enters the service, so it travels with
            // the object into the query work.
            addressObj.setProvider(provider);
            queryService.execute(addressObj);
        } catch (InterruptedException e) {
            throw new AddressApiException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.address.api.AddressEngine#getHeadAddressObject()
     */
    @Override
    public List<AddressObject> getHeadAddressObject() throws AddressApiException {
        try {
            return queryService.getHeadAddressObject();
        } catch (InterruptedException e) {
            throw new AddressApiException(e);
        } catch (ExecutionException e) {
            throw new AddressApiException(e);
        }
    }

    /**
     * Its effect is defined entirely by the concrete service subclass.
     */
    public void finalizeBatchInput() {
        queryService.finalizeBatchInput();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.address.api.AddressEngine#shutdown()
     */
    @Override
    public void shutdown() throws AddressApiException {
        try {
            // The service shutdown blocks until its future queue drains and the executor ends or
            // times out, so the handler is deactivated only after that wait.
            queryService.shutdown();
            if (null != addressObjectHandler)
                addressObjectHandler.setActive(false);
        } catch (InterruptedException e) {
            throw new AddressApiException(e);
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.address.api.AddressEngine#shutdownNow()
     */
    @Override
    public void shutdownNow() {
        queryService.shutdownNow();
        if (null != addressObjectHandler)
            addressObjectHandler.setActive(false);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.address.api.AddressEngine#getAddressObjectQueue()
     */
    @Override
    public Queue<Future<List<AddressObject>>> getAddressObjectQueue() {
        return queryService.getAddressObjectQueue();
    }

    protected void setQueryService(AbstractBatchQueryService queryService) {
        this.queryService = queryService;
    }

    /**
     * Returns -1 without blocking when synchronization is disabled; otherwise waits for all
     * registered parties and returns the phaser's phase number.
     */
    public int arriveAndAwaitAdvance() {
        if (isEnableSYN()) {
            return phaser.arriveAndAwaitAdvance();
        }
        return -1;
    }

    /**
     * With synchronization on, removes one party so later phases no longer wait for it; returns -1
     * and changes nothing when it is off.
     */
    public int arriveAndDeregister() {
        if (isEnableSYN()) {
            return phaser.arriveAndDeregister();
        } else {
            return -1;
        }
    }

    /**
     * Has no effect unless the engine was built with synchronization enabled.
     */
    public void register() {
        if (isEnableSYN()) {
            phaser.register();
        }
    }

    protected boolean isEnableSYN() {
        return enableSYN;
    }

}
