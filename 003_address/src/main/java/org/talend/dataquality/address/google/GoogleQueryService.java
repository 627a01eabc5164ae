/*
 * Google-backed query service: the base class runs the queries, and this class only supplies one
 * GoogleQueryCallable per address object, built with the engine and provider it was given.
 */
package org.talend.dataquality.address.google;

import java.util.concurrent.Callable;

import org.talend.dataquality.address.AbstractQueryService;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

public final class GoogleQueryService extends AbstractQueryService {

    public GoogleQueryService(AddressEngine engine, IAddressProvider provider) {
        super(engine, provider);
    }

    @Override
    protected Callable<AddressObject> createQueryCallable(AddressObject addressObject) throws AddressApiException {
        return new GoogleQueryCallable(addressObject, engine, provider);
    }
}
