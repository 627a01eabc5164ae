/*
 * Declares the per-provider strings (field keys, a base and a secured query URL, the status value
 * meaning success) and its list of match verification levels, so shared code can work with any
 * provider through these getters alone.
 */
package org.talend.dataquality.address;

import java.util.List;

public interface IAddressProvider {

    public abstract String getStatusKey();

    public String getAddressVerificationCodeKey();

    public abstract String getFormattedAddressKey();

    public abstract String getStreetNumberKey();

    public abstract String getRouteKey();

    public abstract String getLocalityKey();

    public abstract String getAdministrationAreaLevel1Key();

    public abstract String getAdministrationAreaLevel2Key();

    public abstract String getCountryKey();

    public abstract String getPostalCodeLongKey();

    public abstract String getPostalCodeShortKey();

    public abstract String getLongitudeKey();

    public abstract String getLatitudeKey();

    public abstract String getBaseQueryURL();

    public abstract String getErrorMessageKey();

    public abstract String getSecuredQueryURL();

    public abstract String getStatusOKValue();

    public abstract String getResultsKey();

    /**
     * The contents and order of this list are set by each implementing provider, not by this
     * interface.
     */
    public abstract List<VerificationLevelHelper.MatchVerifyLevel> getMatchVerifyLevelList();

}
