/*
 * Supplies the JSON field names and endpoint URLs that the shared address-query code uses to build
 * requests to the address service and to read its responses. Each URL joins a server base with a
 * fixed path. The base is read from a system property on every call, so setting the property
 * redirects the Find, Retrieve and Geocode endpoints together. Fields the provider does not fill
 * are returned as an empty string, or as null for the secured URL.
 */
package org.talend.dataquality.address.loqate;

import java.util.List;

import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.VerificationLevelHelper;

public final class LoqateProviderV2 implements IAddressProvider {

    /**
     * System property naming the Loqate Capture and Geocoding server; https://api.addressy.com by default.
     */
    public static final String URL_PROPERTY = "talend.address.loqate_v2.url"; //$NON-NLS-1$

    /**
     * The property is looked up on each call rather than cached, so changing it after class load
     * still affects later URLs; when it is unset the built-in default is used.
     */
    private static String getServerURL() {
        return System.getProperty(URL_PROPERTY, "https://api.addressy.com"); //$NON-NLS-1$
    }

    private List<VerificationLevelHelper.MatchVerifyLevel> matchVerifyLevelList;

    @Override
    public List<VerificationLevelHelper.MatchVerifyLevel> getMatchVerifyLevelList() {
        return matchVerifyLevelList;
    }

    /**
     * FindID
     */
    public String getFindId() {
        return "Id";
    }

    @Override
    public String getStatusKey() {
        // JSON key lookups are case-sensitive, so this lowercase key and the results key "Items"
        // name different fields.
        return "items";
    }

    @Override
    public String getAddressVerificationCodeKey() {
        return "AVC";
    }

    @Override
    public String getFormattedAddressKey() {
        return "Label";
    }

    @Override
    public String getStreetNumberKey() {
        return "BuildingNumber";
    }

    @Override
    public String getRouteKey() {
        return "Street";
    }

    @Override
    public String getLocalityKey() {
        return "City";
    }

    @Override
    public String getAdministrationAreaLevel1Key() {
        return "AdminAreaName";
    }

    @Override
    public String getAdministrationAreaLevel2Key() {
        return "";
    }

    @Override
    public String getCountryKey() {
        return "CountryName";
    }

    @Override
    public String getPostalCodeLongKey() {
        return "";
    }

    @Override
    public String getPostalCodeShortKey() {
        return "PostalCode";
    }

    @Override
    public String getLongitudeKey() {
        return "Longitude";
    }

    @Override
    public String getLatitudeKey() {
        return "Latitude";
    }

    @Override
    public String getBaseQueryURL() {
        // The trailing question mark lets callers append query parameters directly; the Retrieve
        // and Geocode URLs below end the same way.
        return getServerURL() + "/Capture/Interactive/Find/v1.10/json3.ws?";//$NON-NLS-1$
    }

    @Override
    public String getResultsKey() {
        return "Items";
    }

    /**
     * this method is used for retrieve URL after find method executed.
     * @return
     */
    public String getRetrieveURL() {
        return getServerURL() + "/Capture/Interactive/Retrieve/v1.00/json3.ws?";
    }

        /**
     * this method is used for Geocode URL when using verify&geocode option.
     *
     * @return
     */

    public String getGeocodeQueryURL() {
        return getServerURL() + "/Geocoding/International/Geocode/v1.10/json3.ws?";
    }

    @Override
    public String getStatusOKValue() {
        return "OK"; //$NON-NLS-1$
    }

    @Override
    public String getErrorMessageKey() {
        return "Error";
    }

    /**
     * These three error getters are not part of the interface, so only code holding this concrete
     * type can reach them.
     */
    public String getErrorDescription() {
        return "Description";
    }

    public String getErrorCause() {
        return "Cause";
    }

    public String getErrorResolution() {
        return "Resolution";
    }

    @Override
    public String getSecuredQueryURL() {
        // Returns null rather than a URL, so interface callers must handle its absence.
        return null;
    }

}
