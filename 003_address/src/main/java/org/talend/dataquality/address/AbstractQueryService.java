/*
 * Sends address lookups to a thread pool and hands the results back in submission order. A
 * synchronized execute starts the engine's handler if it has one, creates a cached pool the first
 * time it runs, and submits the callable that the subclass builds. It then appends the resulting
 * Future to a concurrent FIFO queue and pauses for the configured query interval. Consumers drain
 * that queue through getHeadAddressObject. shutdown waits until the queue is empty, so some other
 * thread must keep draining it after submissions stop.
 */
package org.talend.dataquality.address;

import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.AsyncAddressObjectHandler;

/**
 * Abstract query service.
 * 
 */
public abstract class AbstractQueryService extends AbstractService {

    private static final Logger LOG = LoggerFactory.getLogger(AbstractQueryService.class);

    /**
     * Supplies the engine config (query interval, drain delay, termination timeout) and the
     * optional handler that execute starts before every query.
     */
    protected AddressEngine engine;

    /**
     * Futures are queued in submission order, which lets callers read results in input order even
     * when tasks finish out of order.
     */
    protected Queue<Future<AddressObject>> futureQueue = new ConcurrentLinkedQueue<Future<AddressObject>>();

    /**
     * Constructor.
     * 
     * @param engine
     */
    public AbstractQueryService(AddressEngine engine, IAddressProvider provider) {
        this.engine = engine;
        this.provider = provider;
    }

    /**
     * Execute a thread based on the callable.
     * 
     * @param addressObject
     * @throws InterruptedException
     * @throws AddressApiException
     */
    @Override
    public synchronized void execute(AddressObject addressObject) throws InterruptedException, AddressApiException {

        if (LOG.isDebugEnabled()) {
            LOG.debug("Query: " + addressObject.getOriginalAddress());
        }

        /*
         * start the address object handler of the engine, if any.
         */
        AsyncAddressObjectHandler handler = engine.getAddressObjectHandler();
        if (handler != null) {
            handler.start();
        }

        if (executor == null) {
            if (LOG.isDebugEnabled()) {
                LOG.debug(">>> create new thread pool");
            }
            // The pool is created lazily on the first call and kept for all later calls; a cached
            // pool adds threads on demand, so concurrency is bounded only by the throttle below.
            executor = Executors.newCachedThreadPool();
        } else if (executor.isShutdown()) {
            // Once shutdown has run, the executor stays shut down, so every later query fails here
            // instead of being rejected by the pool.
            throw new AddressApiException(Messages.getString("AbstractQueryService.serverError")); //$NON-NLS-1$
        }

        Callable<AddressObject> callable = createQueryCallable(addressObject);

        Future<AddressObject> future = executor.submit(callable);
        futureQueue.add(future);

        if (LOG.isDebugEnabled()) {
            LOG.debug("future queue size: " + futureQueue.size());
        }
        
        // Object.wait releases this monitor while it pauses, so getHeadAddressObject can run
        // during the interval. An interval of 0 would make wait block until a notify.
        wait(engine.getEngineConfig().getQueryInterval());

    }

    protected abstract Callable<AddressObject> createQueryCallable(AddressObject addressObject)
            throws AddressApiException;

    public Queue<Future<AddressObject>> getAddressObjectQueue() {
        return futureQueue;
    }

    public void shutdown() throws InterruptedException {
        if (executor != null) {
            executor.shutdown();

            // The executor is not closed here until consumers have polled every future, so this
            // loop sleeps in steps of the configured delay for as long as futures stay queued.
            while (!futureQueue.isEmpty()) {
                Thread.sleep(engine.getEngineConfig().getOutputHandlerTerminationDelay());
            }

            executor.awaitTermination(//
                    engine.getEngineConfig().getTerminationWaitingSeconds(), //
                    TimeUnit.SECONDS);
        }
    }

    /**
     * 
     * Get and remove the head of address object queue.
     * 
     * @return null if the queue is empty.
     * @throws InterruptedException
     * @throws ExecutionException
     */
    public synchronized AddressObject getHeadAddressObject() throws InterruptedException, ExecutionException {
        if (futureQueue.isEmpty()) {
            return null;
        }

        Future<AddressObject> future = futureQueue.poll();
        // get blocks until this particular task finishes. It rethrows any exception from the
        // callable wrapped in ExecutionException, and the future has already been removed from the
        // queue by then.
        return future.get(); // NOTE: this call is thread safe

    }

}
