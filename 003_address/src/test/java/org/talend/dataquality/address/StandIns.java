/*
 * Provides the shared fixture for the address tests. A single StandInServer is started during
 * class initialization, and every provider's URL system property is pointed at it. Helpers build
 * configs and addresses and run them through AddressEngine or BatchAddressEngine. Tests touch
 * SERVER first, so the properties are set before an engine is created. verify and verifyAll shut
 * their engine down in a finally block, even when verification throws.
 */
package org.talend.dataquality.address;

import java.util.ArrayList;
import java.util.List;

import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.EngineConfig;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;
import org.talend.dataquality.address.google.GoogleProvider;
import org.talend.dataquality.address.loqate.LoqateProvider;
import org.talend.dataquality.address.loqate.LoqateProviderV2;
import org.talend.dataquality.address.melissaData.MelissaDataProvider;

import standin.address.StandInServer;

/**
 * Starts the address stand-ins once per JVM and points the vendors' URL settings at them.
 */
public final class StandIns {

    /**
     * Initialized once, on first use of the class. If start fails, the IllegalStateException
     * reaches the caller wrapped in ExceptionInInitializerError, and later uses of the class fail
     * with NoClassDefFoundError.
     */
    public static final StandInServer SERVER = start();

    private StandIns() {
    }

    private static StandInServer start() {
        try {
            StandInServer server = StandInServer.start();
            // All provider URL properties get the same server URL, so that one server must answer
            // the paths of every provider.
            for (String property : new String[] { GoogleProvider.URL_PROPERTY, LoqateProvider.URL_PROPERTY,
                    LoqateProviderV2.URL_PROPERTY, MelissaDataProvider.URL_PROPERTY }) {
                System.setProperty(property, server.getURL());
            }
            return server;
        } catch (Exception e) {
            // Wrapped because a static field initializer cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    public static EngineConfig config() {
        EngineConfig config = new EngineConfig();
        // The license key is the one the server accepts; PersonatorXMLTest shows that a different
        // key is refused.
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
        // A new engine is built per call, and the finally block releases it whether
        // normalizeAddress succeeds or throws.
        AddressEngine engine = new AddressEngine(provider, config);
        try {
            engine.normalizeAddress(addressObject);
            // With one address queued, the head object is that address's result.
            return engine.getHeadAddressObject();
        } finally {
            engine.shutdownNow();
        }
    }

    /** Verifies the addresses through a BatchAddressEngine of the provider and returns the results. */
    public static List<AddressObject> verifyAll(String provider, EngineConfig config, AddressObject... addresses)
            throws AddressApiException {
        BatchAddressEngine engine = new BatchAddressEngine(provider, config);
        List<AddressObject> results = new ArrayList<AddressObject>();
        try {
            // Each address is only queued here; finalizeBatchInput marks the end of input, and
            // results are read only after that call.
            for (AddressObject addressObject : addresses) {
                engine.normalizeAddress(addressObject);
            }
            engine.finalizeBatchInput();
            // Each call returns the next batch of results, and an empty list ends the loop, so
            // results are kept in the order the batches arrive.
            for (List<AddressObject> batch = engine.getHeadAddressObject(); !batch.isEmpty(); batch = engine
                    .getHeadAddressObject()) {
                results.addAll(batch);
            }
        } finally {
            engine.shutdownNow();
        }
        return results;
    }

    /** Settings of the Loqate batch service on the stand-in's account. */
    public static EngineConfig loqateBatchConfig() {
        // Starts from config() and overrides what the batch service needs: mockup mode off,
        // processing mode "V", a longer trial interval and limit, and the account credentials and
        // job name.
        EngineConfig config = config();
        config.setMockupMode(false);
        config.setProcessingMode("V");
        config.setTrialInterval(200);
        config.setTrialLimit(5);
        config.getLoqateBatchParameters().setUsername(StandInServer.USER);
        config.getLoqateBatchParameters().setPassword(StandInServer.PASSWORD);
        config.getLoqateBatchParameters().setJobName("standin");
        return config;
    }
}
