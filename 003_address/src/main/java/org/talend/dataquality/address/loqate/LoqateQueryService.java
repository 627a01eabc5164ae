/*
 * Picks the callable that will query the address service for one address object, choosing by
 * provider type and by the engine's processing mode. With the second-generation provider, mode "v"
 * yields a verify-only callable and "v+g" a verify-and-geocode one. With the older provider the
 * mode is ignored. Any other combination throws.
 */
package org.talend.dataquality.address.loqate;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.AbstractQueryService;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.Messages;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

public class LoqateQueryService extends AbstractQueryService {

    private static final Logger LOG = LoggerFactory.getLogger(LoqateQueryService.class);

    private static final String VERIFY_GEOCODE_MODE = "v+g"; //$NON-NLS-1$

    private static final String VERIFY_MODE = "v"; //$NON-NLS-1$

    public LoqateQueryService(AddressEngine engine, IAddressProvider provider) {
        super(engine, provider);
    }

    @Override
    protected Callable<AddressObject> createQueryCallable(AddressObject addressObject) throws AddressApiException {

        // A V2 provider with any other mode, including null (equalsIgnoreCase(null) returns
        // false), skips the older-provider branch and reaches the exception.
        if (provider instanceof LoqateProviderV2) {
            // The comparison ignores case, so "V" and "v+G" also match.
            if (VERIFY_MODE.equalsIgnoreCase(engine.getEngineConfig().getProcessingMode())) {
                return new LoqateVerifyCallable(addressObject, engine, provider);
            } else if (VERIFY_GEOCODE_MODE.equalsIgnoreCase(engine.getEngineConfig().getProcessingMode())) {
                return new LoqateGeocodeCallable(addressObject, engine, provider);
            }
        } else if (provider instanceof LoqateProvider) {
            return new LoqateQueryCallable(addressObject, engine, provider);
        }

        // Reached for a provider of any other type, or for a V2 provider whose mode matches
        // neither constant.
        throw new AddressApiException(Messages.getString("LoqateQueryService.createQueryCallableError")); //$NON-NLS-1$

    }

}
