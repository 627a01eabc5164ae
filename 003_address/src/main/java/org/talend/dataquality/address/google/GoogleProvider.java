/*
 * Supplies the JSON field names, the success status value and the request addresses used to query
 * the Google Maps Places service and read its replies. Request addresses are built from a server
 * base that is read from a system property on every call, so changing the property affects later
 * queries. Detail lookups end with a place id parameter, while the Tmp variants end with a text
 * search query parameter. No match verification levels are defined for this provider.
 */
package org.talend.dataquality.address.google;

import java.util.Collections;
import java.util.List;

import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.VerificationLevelHelper;

public final class GoogleProvider implements IAddressProvider {

    /**
     * System property naming the Google Maps server; https://maps.googleapis.com by default.
     */
    public static final String URL_PROPERTY = "talend.address.google.url"; //$NON-NLS-1$

    /**
     * Read on each call rather than cached, falling back to the built-in server when the property
     * is unset.
     */
    private static String getServerURL() {
        return System.getProperty(URL_PROPERTY, "https://maps.googleapis.com"); //$NON-NLS-1$
    }

    @Override
    public String getStatusKey() {
        return "status";
    }

    @Override
    public String getAddressVerificationCodeKey() {
        // no AVC
        return "AVC";
    }

    @Override
    public String getFormattedAddressKey() {
        return "formatted_address";
    }

    @Override
    public String getStreetNumberKey() {
        // Component keys carry a _long or _short suffix naming the form of the value they hold.
        return "street_number_long";
    }

    @Override
    public String getRouteKey() {
        return "route_long";
    }

    @Override
    public String getLocalityKey() {
        return "locality_long";
    }

    @Override
    public String getAdministrationAreaLevel1Key() {
        return "administrative_area_level_1_long";
    }

    @Override
    public String getAdministrationAreaLevel2Key() {
        return "administrative_area_level_2_long";
    }

    @Override
    public String getCountryKey() {
        return "country_long";
    }

    @Override
    public String getPostalCodeLongKey() {
        return "postal_code_long";
    }

    @Override
    public String getPostalCodeShortKey() {
        return "postal_code_short";
    }

    @Override
    public String getLongitudeKey() {
        return "lng";
    }

    @Override
    public String getLatitudeKey() {
        return "lat";
    }

    public String getBaseQueryURLTmp() {
        return getServerURL() + "/maps/api/place/textsearch/json?query=";
    }

    @Override
    public String getBaseQueryURL() {
        return getServerURL() + "/maps/api/place/details/json?placeid=";
    }

    @Override
    public String getErrorMessageKey() {
        return "ErrorMessage";
    }

    /**
     * Identical to getBaseQueryURLTmp, as getSecuredQueryURL is to getBaseQueryURL, since both use
     * the same configured server base.
     */
    public String getSecuredQueryURLTmp() {
        return getServerURL() + "/maps/api/place/textsearch/json?query=";
    }

    @Override
    public String getSecuredQueryURL() {
        return getServerURL() + "/maps/api/place/details/json?placeid=";
    }

    @Override
    public String getStatusOKValue() {
        return "OK";
    }

    @Override
    public String getResultsKey() {
        // Singular key, matching the single result of a details reply.
        return "result";
    }

    @Override
    public List<VerificationLevelHelper.MatchVerifyLevel> getMatchVerifyLevelList() {
        // Empty, so no verification levels are mapped from this provider's replies.
        return Collections.emptyList();
    }

}
