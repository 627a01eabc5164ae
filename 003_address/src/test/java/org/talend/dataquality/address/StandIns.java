package org.talend.dataquality.address;

import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.EngineConfig;
import org.talend.dataquality.address.google.GoogleProvider;
import org.talend.dataquality.address.loqate.LoqateProvider;
import org.talend.dataquality.address.loqate.LoqateProviderV2;
import org.talend.dataquality.address.melissaData.MelissaDataProvider;

import standin.address.StandInServer;

/**
 * Starts the address stand-ins once per JVM and points the vendors' URL settings at them.
 */
public final class StandIns {

    public static final StandInServer SERVER = start();

    private StandIns() {
    }

    private static StandInServer start() {
        try {
            StandInServer server = StandInServer.start();
            for (String property : new String[] { GoogleProvider.URL_PROPERTY, LoqateProvider.URL_PROPERTY,
                    LoqateProviderV2.URL_PROPERTY, MelissaDataProvider.URL_PROPERTY }) {
                System.setProperty(property, server.getURL());
            }
            return server;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static EngineConfig config() {
        EngineConfig config = new EngineConfig();
        config.setLicenseKey(StandInServer.KEY);
        config.setQueryInterval(1);
        config.setTrialInterval(10);
        config.setTrialLimit(3);
        return config;
    }

    public static AddressObject address(String address, String locality, String country) {
        AddressObject addressObject = new AddressObject(address);
        addressObject.setOriginalLocality(locality);
        addressObject.setOriginalCountry(country);
        return addressObject;
    }

    /** Verifies one address through an AddressEngine of the provider and returns the result. */
    public static AddressObject verify(String provider, EngineConfig config, AddressObject addressObject)
            throws AddressApiException {
        AddressEngine engine = new AddressEngine(provider, config);
        try {
            engine.normalizeAddress(addressObject);
            return engine.getHeadAddressObject();
        } finally {
            engine.shutdownNow();
        }
    }
}
