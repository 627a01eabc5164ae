/*
 * Runs a background loop that drains the engine's queue of futures, waiting for each batch result
 * and handing the whole list to a subclass's handleAddressObject. An interruption or a failed
 * batch stops the loop and the engine at once.
 */
package org.talend.dataquality.address.api.batch;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.AsyncAddressObjectHandler;

public abstract class BatchAsyncAddressObjectHandler extends AsyncAddressObjectHandler<List<AddressObject>> {

    private static final Logger LOG = LoggerFactory.getLogger(BatchAsyncAddressObjectHandler.class);

    @Override
    protected abstract void handleAddressObject(List<AddressObject> addressObjects);

    // output runnable for futures that each hold a list of address objects
    class AsynchronizedOutputRunnable implements Runnable {

        /**
         * Checked at the top of each loop pass; once false, the loop ends after the batch
         * currently being handled.
         */
        boolean active = true;

        @Override
        public void run() {
            try {
                Queue<Future<List<AddressObject>>> queue = engine.getAddressObjectQueue();
                while (active) {
                    if (queue.isEmpty()) {
                        // Polls by sleeping retrieveInterval milliseconds when nothing is queued
                        // instead of blocking on the queue.
                        Thread.sleep(retrieveInterval);
                    } else {
                        Future<List<AddressObject>> future = queue.poll();
                        if (LOG.isDebugEnabled())
                        	LOG.debug(">>> future queue size: " + queue.size());
                        // Blocks until this batch's query finishes; batches are taken in queue
                        // order, so a slow batch delays every later one.
                        List<AddressObject> addressObjects = future.get();
                        handleAddressObject(addressObjects);
                    }
                }
                LOG.info("BatchAsyncAddressObjectHandler END");
            } catch (InterruptedException ie) {
                LOG.error(ie.getMessage(), ie);
                // Either failure ends this loop and asks the engine to stop immediately, leaving
                // any remaining futures unhandled by this runnable.
                engine.shutdownNow();
            } catch (ExecutionException ee) {
                LOG.error(ee.getMessage(), ee);
                engine.shutdownNow();
            }
        }
    }

}
