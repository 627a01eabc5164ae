/*
 * Drains an engine's queue of result futures on a separate thread and passes each finished result
 * to a subclass hook. The engine must be set before start, normally through the engine's
 * setAddressObjectHandler. The worker polls the queue, sleeps while it is empty and blocks on each
 * future in turn. It stops when deactivated; if a lookup fails or the thread is interrupted, it
 * shuts the engine down at once.
 */
package org.talend.dataquality.address.api;

import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class AsyncAddressObjectHandler<T> {

    private static final Logger LOG = LoggerFactory.getLogger(AsyncAddressObjectHandler.class);

    protected AbstractAddressEngine<T> engine;

    protected AsynchronizedOutputRunnable runnable;

    /**
     * Sleep between polls of an empty queue, in milliseconds as passed to Thread.sleep; the
     * default is 200.
     */
    protected int retrieveInterval = 200;

    public void setRetrieveInterval(int retrieveInterval) {
        this.retrieveInterval = retrieveInterval;
    }

    protected abstract void handleAddressObject(T addressObj);

    /**
     * Creates the runnable on demand so the flag can be set before start. Setting it to false
     * first makes a later start exit at once.
     */
    public void setActive(boolean active) {
        if (runnable == null) {
            runnable = new AsynchronizedOutputRunnable();
        }
        runnable.active = active;
    }

    /**
     * Each call starts a new thread that shares the same runnable and flag.
     */
    public void start() throws InterruptedException {
        if (runnable == null) {
            runnable = new AsynchronizedOutputRunnable();
        }
        Thread outputThread = new Thread(runnable);
        outputThread.start();
    }

    class AsynchronizedOutputRunnable implements Runnable {

        /**
         * Volatile, so a change from another thread is seen at the next loop check. A thread
         * blocked in future.get sees it only after that future completes.
         */
        volatile boolean active = true;

        @Override
        public void run() {
            try {
                Queue<Future<T>> queue = engine.getAddressObjectQueue();
                while (active) {
                    // Poll removes the future, so this loop handles each result once.
                    Future<T> future = queue.poll();
                    if (future == null) {
                        Thread.sleep(retrieveInterval);
                        continue;
                    }

                    // Blocks until this result is ready, so results are handled in queue order
                    // even when later ones finish first.
                    T addressObject = future.get();

                    handleAddressObject(addressObject);
                }

            } catch (InterruptedException ie) {
                LOG.error(ie.getMessage(), ie);
                // Either failure ends the loop for good and stops the engine without waiting.
                engine.shutdownNow();
            } catch (ExecutionException ee) {
                LOG.error(ee.getMessage(), ee);
                engine.shutdownNow();
            }
        }
    }

    public void setAddressEngine(AbstractAddressEngine<T> abstractAddressEngine) {
        this.engine = abstractAddressEngine;
    }

    protected AbstractAddressEngine<T> getAddressEngine() {
        return engine;
    }
}
