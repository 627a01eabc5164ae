/*
 * Supplies the Loqate JSON field names, status value and REST endpoints that the query callables
 * use to build requests and to map response fields into result columns. It also holds the
 * verification-level table loaded from a configuration file. The server root is read from a system
 * property on every call, so changing the property affects URLs built afterwards.
 */
package org.talend.dataquality.address.loqate;

import java.util.List;

import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.VerificationLevelHelper;

public final class LoqateProvider implements IAddressProvider {

    /**
     * System property naming the Loqate server of the REST and batch services; https://saas.loqate.com by default.
     */
    public static final String URL_PROPERTY = "talend.address.loqate.url"; //$NON-NLS-1$

    /**
     * Falls back to the SaaS host when the property is absent; nothing is cached, so each URL
     * getter rereads the property.
     */
    public static String getServerURL() {
        return System.getProperty(URL_PROPERTY, "https://saas.loqate.com"); //$NON-NLS-1$
    }

    /**
     * Levels read from loqateVerifLevelConf.xml, kept per provider instance and returned as-is by
     * getMatchVerifyLevelList.
     */
    private List<VerificationLevelHelper.MatchVerifyLevel> matchVerifyLevelList;

    public LoqateProvider() {
        // The field has no initializer, so this check always passes and each new instance reloads
        // the file.
        if (matchVerifyLevelList == null) {
            matchVerifyLevelList = VerificationLevelHelper.getMatchVerifyLevelFromFile("loqateVerifLevelConf.xml"); //$NON-NLS-1$
        }
    }

    @Override
    public List<VerificationLevelHelper.MatchVerifyLevel> getMatchVerifyLevelList() {
        return matchVerifyLevelList;
    }

    @Override
    public String getStatusKey() {
        return "status"; //$NON-NLS-1$
    }

    @Override
    public String getAddressVerificationCodeKey() {
        return "AVC"; //$NON-NLS-1$
    }

    @Override
    public String getFormattedAddressKey() {
        // LoqateQueryCallable writes its joined Address1 to Address8 text under this key.
        return "formatted_address"; //$NON-NLS-1$
    }

    @Override
    public String getStreetNumberKey() {
        return "Premise"; //$NON-NLS-1$
    }

    @Override
    public String getRouteKey() {
        return "Thoroughfare"; //$NON-NLS-1$
    }

    @Override
    public String getLocalityKey() {
        return "Locality"; //$NON-NLS-1$
    }

    @Override
    public String getAdministrationAreaLevel1Key() {
        return "AdministrativeArea"; //$NON-NLS-1$
    }

    @Override
    public String getAdministrationAreaLevel2Key() {
        return "SubAdministrativeArea"; //$NON-NLS-1$
    }

    @Override
    public String getCountryKey() {
        return "CountryName"; //$NON-NLS-1$
    }

    @Override
    public String getPostalCodeLongKey() {
        return "PostalCode"; //$NON-NLS-1$
    }

    @Override
    public String getPostalCodeShortKey() {
        return "PostalCodePrimary"; //$NON-NLS-1$
    }

    @Override
    public String getLongitudeKey() {
        return "Longitude"; //$NON-NLS-1$
    }

    @Override
    public String getLatitudeKey() {
        return "Latitude"; //$NON-NLS-1$
    }

    @Override
    public String getBaseQueryURL() {
        // The base and secured query URLs are identical, so the secure-mode switch in
        // LoqateQueryCallable picks the same endpoint for this provider.
        return getServerURL() + "/rest/?";  //$NON-NLS-1$
    }

    @Override
    public String getErrorMessageKey() {
        return "ErrorMessage"; //$NON-NLS-1$
    }

    @Override
    public String getSecuredQueryURL() {
        return getServerURL() + "/rest/?"; //$NON-NLS-1$
    }

    @Override
    public String getStatusOKValue() {
        return "OK"; //$NON-NLS-1$
    }

    @Override
    public String getResultsKey() {
        return "results"; //$NON-NLS-1$
    }
}
