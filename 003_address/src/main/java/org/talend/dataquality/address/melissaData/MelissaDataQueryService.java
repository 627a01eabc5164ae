/*
 * Plugs Melissa Data into the shared query service: the base class keeps the engine and provider,
 * and each address lookup runs in a callable made here.
 */
package org.talend.dataquality.address.melissaData;

import java.util.concurrent.Callable;

import org.talend.dataquality.address.AbstractQueryService;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

/**
 * <p>
 * Api service to get results from Melissa Data Global Address API.
 *
 */
public final class MelissaDataQueryService extends AbstractQueryService {

	public MelissaDataQueryService(AddressEngine engine, IAddressProvider provider) {
		super(engine, provider);
	}

	/**
	 * Each address gets its own new callable, sharing this service's engine and provider.
	 */
	@Override
	protected Callable<AddressObject> createQueryCallable(AddressObject addressObject) throws AddressApiException {
		return new MelissaDataQueryCallable(addressObject, engine, provider);
	}

}
