/*
 * Runs each address provider through the verify helper of StandIns against the server held in
 * StandIns.SERVER, checking the fields mapped into AddressObject on success, empty results,
 * retries and error statuses. config gives a working setup, and each test changes one setting,
 * such as the licence key, processing mode or minimum verification level, to reach a branch.
 * Failures reach the test as AddressApiException carrying the provider's message. The last test
 * covers the factory rejecting an unknown provider name, a provider with no batch engine and a
 * processing mode with no query.
 */
package org.talend.dataquality.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.talend.dataquality.address.StandIns.address;
import static org.talend.dataquality.address.StandIns.config;
import static org.talend.dataquality.address.StandIns.verify;

import org.junit.BeforeClass;
import org.junit.Test;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.EngineConfig;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;
import org.talend.qas.QASClientOnDemand;

public class AddressEngineTest {

    @BeforeClass
    public static void startStandIns() {
        // Reading StandIns.SERVER makes StandIns initialize once, before any test of the class
        // runs.
        StandIns.SERVER.getURL();
    }

    @Test
    public void googleSearchesThenReadsPlaceDetails() throws Exception {
        // verify takes the provider name, the config and an address made of free text, locality
        // and country.
        AddressObject result = verify("GOOGLE", config(), address("1600 Amphitheatre Parkway, Mountain View", null, null));
        assertEquals("OK", result.getStatus());
        assertEquals("Verified", result.getVerificationLevel());
        assertEquals("1600 Amphitheatre Parkway, Mountain View, CA 94043, United States", result.getFormattedAddress());
        assertEquals("1600", result.getStreetNumber());
        assertEquals("Mountain View", result.getLocality());
        // Components without a fixed getter are read by name through getResultColumn.
        assertEquals("CA", result.getResultColumn("administrative_area_level_1_short"));
        assertEquals("94043", result.getPostalCodeLong());
        assertEquals("37.422", result.getLatitude());
        assertEquals("-122.0841", result.getLongitude());
    }

    @Test
    public void googleZeroResultsKeepsTheInput() throws Exception {
        // With no match, the status is passed through, the level is Unverified and the formatted
        // address falls back to the input text.
        AddressObject result = verify("GOOGLE", config(), address("12 Nowhere Lane", null, null));
        assertEquals("ZERO_RESULTS", result.getStatus());
        assertEquals("Unverified", result.getVerificationLevel());
        assertEquals("12 Nowhere Lane", result.getFormattedAddress());
    }

    @Test
    public void googleRetriesAfterAServerError() throws Exception {
        // The next two provider requests fail with a server error; the call still ends OK, so the
        // engine retries at least twice.
        StandIns.SERVER.failNextGoogleRequests(2);
        AddressObject result = verify("GOOGLE", config(), address("221 Baker Street London", null, null));
        assertEquals("OK", result.getStatus());
        assertEquals("221", result.getStreetNumber());
    }

    @Test
    public void googleDeniedKeyFails() throws Exception {
        EngineConfig config = config();
        // A rejected key turns the provider's denial status and message into an
        // AddressApiException rather than a result.
        config.setLicenseKey("wrong");
        try {
            verify("GOOGLE", config, address("221 Baker Street London", null, null));
            fail();
        } catch (AddressApiException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("REQUEST_DENIED: The provided API key is invalid."));
        }
    }

    @Test
    public void loqateVerifiesWithTheMinimumLevelOption() throws Exception {
        AddressObject result = verify("LOQATE", config(), address("10 Downing Street", "London", "GB"));
        assertEquals("OK", result.getStatus());
        assertTrue(result.getAddressVerificationCode().startsWith("V44"));
        assertEquals("Verified", result.getVerificationLevel());
        assertEquals("10 Downing Street<BR>London ENG SW1A 2AA<BR>United Kingdom", result.getFormattedAddress());
        assertEquals("SW1A", result.getPostalCodeShort());

        EngineConfig config = config();
        // With a minimum level of 4 required, the less complete input comes back Reverted.
        config.setMinimumVerificationLevel(4);
        assertEquals("Reverted", verify("LOQATE", config, address("Downing Street", "London", "GB")).getVerificationLevel());
    }

    @Test
    public void loqateErrorStatusFailsWithItsMessage() throws Exception {
        EngineConfig config = config();
        config.setLicenseKey("wrong");
        try {
            verify("LOQATE", config, address("10 Downing Street", "London", "GB"));
            fail();
        } catch (AddressApiException e) {
            // The prefix must appear before the provider's text; the second check rules out the
            // form Messages gives for a missing key, which starts with '!'.
            assertTrue(e.getMessage(), e.getMessage().contains(PluginConstant.ERROR_MESSAGE_STRING + "Invalid lqtkey"));
            assertTrue(!PluginConstant.ERROR_MESSAGE_STRING.startsWith("!"));
        }
    }

    @Test
    public void loqateV2FindsThenRetrieves() throws Exception {
        EngineConfig config = config();
        // Mode v takes the find-then-retrieve path without geocoding, so the latitude stays null.
        config.setProcessingMode("v");
        AddressObject result = verify("LOQATE_V2", config, address("221 Baker Street", "London", "GB"));
        assertEquals("OK", result.getStatus());
        assertEquals("221", result.getStreetNumber());
        assertEquals("Baker Street", result.getRoute());
        assertEquals("NW1 6XE", result.getPostalCodeShort());
        assertEquals("221 Baker Street\nLondon ENG NW1 6XE\nUNITED KINGDOM", result.getFormattedAddress());
        assertNull(result.getLatitude());
    }

    @Test
    public void loqateV2GeocodesInVerifyAndGeocodeMode() throws Exception {
        EngineConfig config = config();
        // V+G adds geocoding, which needs a country: the same input with an empty country fails
        // with the bundle's empty-country message.
        config.setProcessingMode("V+G");
        AddressObject result = verify("LOQATE_V2", config, address("5 Avenue Anatole France", "Paris", "FR"));
        assertEquals("OK", result.getStatus());
        assertEquals("Paris", result.getLocality());
        assertEquals("48.8584", result.getLatitude());
        assertEquals("2.2945", result.getLongitude());
        try {
            verify("LOQATE_V2", config, address("5 Avenue Anatole France", "Paris", ""));
            fail();
        } catch (AddressApiException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(Messages.getString("LoqateGeocodeCallable.emptyCountryError")));
        }
    }

    @Test
    public void melissaVerifiesOneAddress() throws Exception {
        AddressObject result = verify("MELISSA_DATA", config(), address("1600 Amphitheatre Parkway", "Mountain View", "US"));
        assertEquals("OK", result.getStatus());
        assertEquals("AV24,GS05", result.getAddressVerificationCode());
        assertEquals("Verified", result.getVerificationLevel());
        // This provider joins the lines with ';', while the two above use '<BR>' and '\n'.
        assertEquals("1600 Amphitheatre Parkway;Mountain View CA 94043", result.getFormattedAddress());
        assertEquals("37.4220", result.getLatitude());
    }

    @Test
    public void melissaLicenceErrorFails() throws Exception {
        EngineConfig config = config();
        config.setLicenseKey("wrong");
        try {
            verify("MELISSA_DATA", config, address("1600 Amphitheatre Parkway", "Mountain View", "US"));
            fail();
        } catch (AddressApiException e) {
            // The end of the message must match as the provider returns it, spelling included.
            assertTrue(e.getMessage(), e.getMessage().endsWith("Lisence is not valid"));
        }
    }

    @Test
    public void qasVerifiesAndResolvesPicklists() throws Exception {
        EngineConfig config = config();
        // This provider needs a client object set on the config; the other tests run without one.
        config.setQasClientOnDemand(new QASClientOnDemand());
        AddressObject result = verify("QAS", config, address("10 Downing Street London", null, null));
        assertEquals("Verified", result.getVerificationLevel());
        assertEquals("10 Downing Street,London,Greater London,ENG,SW1A 2AA,United Kingdom", result.getFormattedAddress());
        assertEquals("SW1A", result.getPostalCodeShort());

        result = verify("QAS", config, address("1600 Amphitheatre Parkway Mountain View", null, null));
        assertEquals("94043", result.getPostalCodeShort());

        // An input with several candidates is reported as Multiple and Ambiguous, yet the locality
        // is still filled.
        result = verify("QAS", config, address("1 Main Street Springfield", null, null));
        assertEquals("Multiple", result.getAddressVerificationCode());
        assertEquals("Ambiguous", result.getVerificationLevel());
        assertEquals("Springfield", result.getLocality());

        // Without a match the level is Unverified and the input text is kept as the formatted
        // address.
        result = verify("QAS", config, address("7 Nowhere Lane", null, null));
        assertEquals("Unverified", result.getVerificationLevel());
        assertEquals("7 Nowhere Lane", result.getFormattedAddress());
    }

    @Test
    public void factoryRejectsUnknownProvidersAndModes() throws Exception {
        try {
            new AddressEngine("HERE");
            fail();
        } catch (IllegalArgumentException e) {
            // valueOf of an unknown provider name
        }
        try {
            // A known provider with no batch engine is refused with the checked
            // AddressApiException.
            new BatchAddressEngine("GOOGLE");
            fail();
        } catch (AddressApiException e) {
            assertEquals(Messages.getString("AddressFactory.invalidProvider"), e.getMessage());
        }
        EngineConfig config = config();
        // LOQATE_V2 has no query for mode g, so verify fails while building it.
        config.setProcessingMode("g");
        try {
            verify("LOQATE_V2", config, address("10 Downing Street", "London", "GB"));
            fail();
        } catch (AddressApiException e) {
            assertEquals(Messages.getString("LoqateQueryService.createQueryCallableError"), e.getMessage());
        }
    }
}
