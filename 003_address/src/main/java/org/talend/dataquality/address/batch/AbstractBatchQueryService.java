/*
 * Coordinates batch address queries: execute accepts address objects one at a time, starting the
 * engine's output handler and lazily creating a cached thread pool, while subclasses gather input
 * and place futures on a shared concurrent queue. That queue is consumed either by the output
 * handler or by getHeadAddressObject, and execute and getHeadAddressObject both lock on the
 * service. Shutdown stops new work, waits until the queue has been drained, then waits a bounded
 * time for the pool to finish.
 */
package org.talend.dataquality.address.batch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.AbstractService;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.Messages;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.AsyncAddressObjectHandler;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;

public abstract class AbstractBatchQueryService extends AbstractService {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractBatchQueryService.class);

    protected BatchAddressEngine engine;

    /**
     * A concurrent queue because the handler thread and callers read it while futures are being
     * added.
     */
    protected Queue<Future<List<AddressObject>>> futureQueue = new ConcurrentLinkedQueue<Future<List<AddressObject>>>();

    /**
     * Counts every accepted call to execute; nothing here resets it.
     */
    protected int inputCount = 0;

    protected List<AddressObject> inputList = new ArrayList<AddressObject>();

    public AbstractBatchQueryService(BatchAddressEngine engine, IAddressProvider provider) {
        this.engine = engine;
        this.provider = provider;
    }

    @Override
    public synchronized void execute(AddressObject addressObject) throws InterruptedException, AddressApiException {
        AsyncAddressObjectHandler<List<AddressObject>> handler = engine.getAddressObjectHandler();
        if (handler != null) {
            // Called on every accepted input, not only the first.
            handler.start();
        }
        if (executor == null) {
            if (LOG.isDebugEnabled())
            	LOG.debug(">>> create new thread pool");
            executor = Executors.newCachedThreadPool();
        } else if (executor.isShutdown()) {
            throw new AddressApiException(Messages.getString("AbstractQueryService.serverError"));
        }
        inputCount++;
    }

    public Queue<Future<List<AddressObject>>> getAddressObjectQueue() {
        return futureQueue;
    }

    public void shutdown() throws InterruptedException {
        if (executor != null) {
            executor.shutdown();
            // Sleeps in steps of the configured delay until a consumer has polled every queued
            // future.
            while (!futureQueue.isEmpty()) {
                Thread.sleep(engine.getEngineConfig().getOutputHandlerTerminationDelay());
            }
            // Then waits at most the configured number of seconds for tasks still running.
            executor.awaitTermination(engine.getEngineConfig().getTerminationWaitingSeconds(), TimeUnit.SECONDS);
        }
    }

    public synchronized List<AddressObject> getHeadAddressObject() throws InterruptedException, ExecutionException {
        // Returns an empty list instead of blocking when no batch is queued, so an empty result
        // can also mean nothing is ready yet.
        if (futureQueue.isEmpty())
            return Collections.emptyList();
        Future<List<AddressObject>> future = futureQueue.poll();
        // Blocks until the oldest batch completes; a failed task surfaces here as an
        // ExecutionException.
        return future.get();
    }

    public abstract void finalizeBatchInput();

}
