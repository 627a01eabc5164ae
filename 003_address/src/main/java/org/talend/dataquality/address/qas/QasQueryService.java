/*
 * Adapts the shared query service to QAS. The engine and provider go to the base class, and each
 * address is wrapped in a new QasQueryCallable built here.
 */
package org.talend.dataquality.address.qas;

import java.util.concurrent.Callable;

import org.talend.dataquality.address.AbstractQueryService;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

public class QasQueryService extends AbstractQueryService {

    public QasQueryService(AddressEngine engine, IAddressProvider provider) {
        super(engine, provider);
    }

    /**
     * A fresh callable is built for each address object, and every one gets the same inherited
     * engine and provider.
     */
    @Override
    protected Callable<AddressObject> createQueryCallable(AddressObject addressObject) {
        return new QasQueryCallable(addressObject, engine, provider);
    }
}
