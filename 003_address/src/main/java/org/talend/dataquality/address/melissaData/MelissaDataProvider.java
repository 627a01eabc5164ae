/*
 * Supplies the settings the address engine needs for the Global Address JSON service: the field
 * names used to read each result record, the status field with its OK value, the error and
 * record-list keys, and the endpoint URL. The server base comes from a system property. The
 * verification-level rules come from an XML resource that the constructor loads.
 */
package org.talend.dataquality.address.melissaData;

import java.util.List;

import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.VerificationLevelHelper;

public final class MelissaDataProvider implements IAddressProvider {

    /**
     * System property naming the Melissa Data Global Address server; https://address.melissadata.net by default.
     */
    public static final String URL_PROPERTY = "talend.address.melissa.url"; //$NON-NLS-1$

    /**
     * Read on every call, so a change to the system property affects every URL built afterwards.
     * With the property unset, the default server is used.
     */
    private static String getServerURL() {
        return System.getProperty(URL_PROPERTY, "https://address.melissadata.net"); //$NON-NLS-1$
    }

    private List<VerificationLevelHelper.MatchVerifyLevel> matchVerifyLevelList;

    /**
     * A new instance always starts with a null field, so the check passes and each construction
     * loads the rules from melissaVerifLevelConf.xml.
     */
    public MelissaDataProvider() {
        if (matchVerifyLevelList == null) {
            matchVerifyLevelList = VerificationLevelHelper.getMatchVerifyLevelFromFile("melissaVerifLevelConf.xml");
        }
    }

    @Override
    public List<VerificationLevelHelper.MatchVerifyLevel> getMatchVerifyLevelList() {
        return matchVerifyLevelList;
    }

    @Override
    public String getStatusKey() {
        // The status is read from the TransmissionResults field and compared with
        // getStatusOKValue. MelissaDataQueryCallable also maps this same field to error texts.
        return "TransmissionResults";
    }

    @Override
    public String getAddressVerificationCodeKey() {
        return "Results";
    }

    @Override
    public String getFormattedAddressKey() {
        return "FormattedAddress";
    }

    @Override
    public String getStreetNumberKey() {
        return "PremisesNumber";
    }

    @Override
    public String getRouteKey() {
        return "Thoroughfare";
    }

    @Override
    public String getLocalityKey() {
        return "Locality";
    }

    @Override
    public String getAdministrationAreaLevel1Key() {
        return "AdministrativeArea";
    }

    @Override
    public String getAdministrationAreaLevel2Key() {
        return "SubAdministrativeArea";
    }

    @Override
    public String getCountryKey() {
        return "CountryName";
    }

    @Override
    public String getPostalCodeLongKey() {
        return "PostalCode";
    }

    @Override
    public String getPostalCodeShortKey() {
        // Short postal code field. It is not among the columns that MelissaDataQueryCallable
        // copies into results.
        return "PostalCodeSSS";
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
        // Appends the fixed service path to the server base. getSecuredQueryURL builds the same
        // string, so both modes reach the same endpoint.
        return getServerURL() + "/v3/WEB/GlobalAddress/doGlobalAddress";
    }

    @Override
    public String getErrorMessageKey() {
        return "ErrorMessage";
    }

    @Override
    public String getSecuredQueryURL() {
        return getServerURL() + "/v3/WEB/GlobalAddress/doGlobalAddress";
    }

    @Override
    public String getStatusOKValue() {
        return "OK";
    }

    @Override
    public String getResultsKey() {
        // Key of the array that holds the per-address result records.
        return "Records";
    }

}
