package org.talend.dataquality.address;

import java.util.concurrent.ExecutorService;

import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;

public abstract class AbstractService {

    protected ExecutorService executor;

    protected IAddressProvider provider;

    public void shutdownNow() {
        // The executor is created by the first query, so it may not exist yet.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    abstract public void execute(AddressObject addressObject) throws InterruptedException, AddressApiException;

}
