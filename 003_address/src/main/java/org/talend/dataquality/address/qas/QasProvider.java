/*
 * Supplies the fixed field names under which QAS address results are read. Each getter returns a
 * constant, so the class holds no state and every call gives the same value. It sends no queries
 * itself; the processing is handled elsewhere.
 */
package org.talend.dataquality.address.qas;

import java.util.List;

import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.VerificationLevelHelper;

/**
 * This provider only provides the keys. We have to handle the processing ourselves.
 * 
 */
public final class QasProvider implements IAddressProvider {

	@Override
	public String getStatusKey() {
		return "status";
	}

	@Override
	public String getAddressVerificationCodeKey() {
		return "AVC";
	}

	@Override
	public String getFormattedAddressKey() {
		return "formatted_address";
	}

	@Override
	public String getStreetNumberKey() {
		return "Premise";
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

	/**
	 * The short postal code key is separate from the full code under PostalCode, so both parts can
	 * be read from the same result.
	 */
	@Override
	public String getPostalCodeShortKey() {
		return "PostalCodePrimary";
	}

	@Override
	public String getLongitudeKey() {
		return "Longitude";
	}

	@Override
	public String getLatitudeKey() {
		return "Latitude";
	}

	/**
	 * This query URL is an empty string, as is the secured one, so the provider has no endpoint to
	 * build requests from.
	 */
	@Override
	public String getBaseQueryURL() {
		return "";
	}

	@Override
	public String getErrorMessageKey() {
		return "ErrorMessage";
	}

	@Override
	public String getSecuredQueryURL() {
		return "";
	}

	@Override
	public String getStatusOKValue() {
		return "OK";
	}

	@Override
	public String getResultsKey() {
		return "results";
	}

	/**
	 * This returns null, not an empty list, so any caller that iterates the result must check for
	 * null first.
	 */
	@Override
	public List<VerificationLevelHelper.MatchVerifyLevel> getMatchVerifyLevelList() {
		return null;
	}
}
