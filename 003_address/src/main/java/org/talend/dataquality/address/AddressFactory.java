package org.talend.dataquality.address;

import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressProviderType;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;
import org.talend.dataquality.address.batch.AbstractBatchQueryService;
import org.talend.dataquality.address.google.GoogleProvider;
import org.talend.dataquality.address.google.GoogleQueryService;
import org.talend.dataquality.address.loqate.LoqateProvider;
import org.talend.dataquality.address.loqate.LoqateProviderV2;
import org.talend.dataquality.address.loqate.LoqateQueryService;
import org.talend.dataquality.address.loqate.batch.BatchLoqateQueryService;
import org.talend.dataquality.address.melissaData.MelissaDataProvider;
import org.talend.dataquality.address.melissaData.MelissaDataQueryService;
import org.talend.dataquality.address.melissaData.batch.BatchMelissaQueryService;
import org.talend.dataquality.address.qas.QasProvider;
import org.talend.dataquality.address.qas.QasQueryService;

/**
 * Address factory.
 * 
 */
public class AddressFactory {

	/** class private constants */
	private static final String ADDRESS_FACTORY_INVALID_PROVIDER = "AddressFactory.invalidProvider";

	/**
	 * Static factory only.
	 */
	private AddressFactory() {
	}

	/**
	 * Create IAddressProvider, providerName should be one of
	 * AddressProviderType.GOOGLE, AddressProviderType.LOQATE_V2,
	 * AddressProviderType.QAS, AddressProviderType.MELISSA_DATA,
	 * AddressProviderType.LOQATE.
	 * 
	 * @param providerName
	 * @return address provider
	 * @throws AddressApiException
	 */
	public static IAddressProvider createAddressProvider(String providerName) throws AddressApiException {
		IAddressProvider provider = null;
		// Unknown names make valueOf throw IllegalArgumentException, and null throws
		// NullPointerException, before the switch is reached.
		switch (AddressProviderType.valueOf(providerName)) {
		case GOOGLE:
			provider = new GoogleProvider();
			break;
		case LOQATE:
			provider = new LoqateProvider();
			break;
		case LOQATE_V2:
			provider = new LoqateProviderV2();
			break;
		case MELISSA_DATA:
			provider = new MelissaDataProvider();
			break;
		case QAS:
			provider = new QasProvider();
			break;
		default:
			// Reached only for enum constants that have no case above.
			throw new AddressApiException(Messages.getString(ADDRESS_FACTORY_INVALID_PROVIDER));
		}
		return provider;
	}

	/**
	 * Create and return the appropriate implementation of
	 * {@link AbstractQueryService} based on the selected {@link AddressEngine}
	 * and {@link IAddressProvider}.
	 * 
	 * @param addressEngine
	 *            : the address engine
	 * 
	 * @param provider
	 *            : the address provider
	 * 
	 * @return
	 * @throws AddressApiException
	 */
	public static AbstractQueryService createQueryService(final AddressEngine addressEngine,
			final IAddressProvider provider) // $NON-NLS-1$
			throws AddressApiException {
		AbstractQueryService queryService = null;

		// The provider's class picks the service, and both Loqate provider versions share
		// LoqateQueryService.
		if (provider instanceof GoogleProvider) {
			queryService = new GoogleQueryService(addressEngine, provider); // $NON-NLS-1$
		} else if (provider instanceof LoqateProvider ||
				provider instanceof LoqateProviderV2) {
			queryService = new LoqateQueryService(addressEngine, provider); // $NON-NLS-1$
		} else if (provider instanceof MelissaDataProvider) {
			queryService = new MelissaDataQueryService(addressEngine, provider); // $NON-NLS-1$
		} else if (provider instanceof QasProvider) {
			queryService = new QasQueryService(addressEngine, provider); // $NON-NLS-1$
		} else {
			throw new AddressApiException(Messages.getString(ADDRESS_FACTORY_INVALID_PROVIDER)); // $NON-NLS-1$
		}
		return queryService;
	}

	/**
	 * Create and return the appropriate implementation of
	 * {@link AbstractBatchQueryService} based on the selected
	 * {@link BatchAddressEngine} and {@link IAddressProvider}.
	 * 
	 * @param batchAddressEngine
	 *            : the batch address engine
	 * 
	 * @param provider
	 *            : the address provider
	 * 
	 * @return
	 * @throws AddressApiException
	 */
	public static AbstractBatchQueryService createQueryService(final BatchAddressEngine batchAddressEngine,
			final IAddressProvider provider) throws AddressApiException {
		AbstractBatchQueryService queryService = null;
		// Batch mode accepts only LoqateProvider and MelissaDataProvider instances; any other
		// provider is rejected.
		if (provider instanceof LoqateProvider) {
			queryService = new BatchLoqateQueryService(batchAddressEngine, provider); // $NON-NLS-1$
		} else if (provider instanceof MelissaDataProvider) {
			queryService = new BatchMelissaQueryService(batchAddressEngine, provider); // $NON-NLS-1$
		} else {
			throw new AddressApiException(Messages.getString(ADDRESS_FACTORY_INVALID_PROVIDER)); // $NON-NLS-1$
		}
		return queryService;
	}
}
