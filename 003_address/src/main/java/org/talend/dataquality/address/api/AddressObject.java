/*
 * Holds one address to be looked up: the caller's original input fields and a string map of result
 * columns filled in by the lookup. Most result getters and setters translate a logical field into
 * the provider's own key name. The provider must therefore be attached, as the engine does on
 * submission, before they or toString are called; otherwise they throw NullPointerException.
 * Verification level and raw response use fixed keys and work without a provider.
 */
package org.talend.dataquality.address.api;

import java.util.HashMap;
import java.util.Map;

import org.talend.dataquality.address.IAddressProvider;

public class AddressObject {

    /**
     * Supplies the key names; null until setProvider is called.
     */
    private IAddressProvider provider;

    /**
     * Result columns by key. A later put with the same key replaces the value, and an absent key
     * reads as null.
     */
    private Map<String, String> resultMap = new HashMap<String, String>();

    private String originalAddress;

    private String originalLocality;

    private String originalAdminiArea;

    private String originalPostalCode;

    private String originalCountry;
    
    /**
     * Caller-supplied identifier; no other method here reads it.
     */
    private String findId;

    public String getFindId() {
        return findId;
    }

    public void setFindId(String findId) {
        this.findId = findId;
    }

    /**
     * Only the address is set; locality, area, postal code, country and find id start as null.
     */
    public AddressObject(String address) {
        this.originalAddress = address;
    }

    public String getOriginalAddress() {
        return originalAddress;
    }

    public void setOriginalAddress(String originalAddress) {
        this.originalAddress = originalAddress;
    }

    public String getOriginalLocality() {
        return originalLocality;
    }

    public void setOriginalLocality(String originalLocality) {
        this.originalLocality = originalLocality;
    }

    public String getOriginalAdminiArea() {
        return originalAdminiArea;
    }

    public void setOriginalAdminiArea(String originalAdminiArea) {
        this.originalAdminiArea = originalAdminiArea;
    }

    public String getOriginalPostalCode() {
        return originalPostalCode;
    }

    public void setOriginalPostalCode(String originalPostalCode) {
        this.originalPostalCode = originalPostalCode;
    }

    public String getOriginalCountry() {
        return originalCountry;
    }

    public void setOriginalCountry(String originalCountry) {
        this.originalCountry = originalCountry;
    }

    /**
     * Raw access with the caller's own key, bypassing the provider mapping. If the key equals one
     * that a provider getter uses, both read the same value.
     */
    public void addResultColumn(String key, String value) {
        resultMap.put(key, value);
    }

    public String getResultColumn(String key) {
        return resultMap.get(key);
    }

    /**
     * The key is resolved through the provider, so the same object reads different columns under
     * different providers.
     */
    public String getAddressVerificationCode() {
        return resultMap.get(provider.getAddressVerificationCodeKey());
    }

    /**
     * Uses a fixed key that is independent of the provider, so this works before setProvider.
     */
    public String getVerificationLevel() {
        return resultMap.get("VerifyLevel");
    }

    public String getFormattedAddress() {
        return resultMap.get(provider.getFormattedAddressKey());
    }

    public String getStreetNumber() {
        return resultMap.get(provider.getStreetNumberKey());
    }

    public String getRoute() {
        return resultMap.get(provider.getRouteKey());
    }

    public String getLocality() {
        return resultMap.get(provider.getLocalityKey());
    }

    public String getAdministrationAreaLevel1() {
        return resultMap.get(provider.getAdministrationAreaLevel1Key());
    }

    public String getAdministrationAreaLevel2() {
        return resultMap.get(provider.getAdministrationAreaLevel2Key());
    }

    public String getCountry() {
        return resultMap.get(provider.getCountryKey());
    }

    public String getPostalCodeLong() {
        return resultMap.get(provider.getPostalCodeLongKey());
    }

    public String getPostalCodeShort() {
        return resultMap.get(provider.getPostalCodeShortKey());
    }

    public String getLongitude() {
        return resultMap.get(provider.getLongitudeKey());
    }

    public String getLatitude() {
        return resultMap.get(provider.getLatitudeKey());
    }

    public String getStatus() {
        return resultMap.get(provider.getStatusKey());
    }

    /**
     * Writes under the provider's status key, which getStatus and toString then read.
     */
    public void setStatus(String statusValue) {
        resultMap.put(provider.getStatusKey(), statusValue);
    }

    public String getRawResponse() {
        return resultMap.get("RawResponse");
    }

    /**
     * Fixed key, so this and getRawResponse work without a provider.
     */
    public void setRawResponse(String responseString) {
        resultMap.put("RawResponse", responseString);
    }

    public String getErrorMessage() {
        return resultMap.get(provider.getErrorMessageKey());
    }

    public void setErrorMessage(String errorMessage) {
        resultMap.put(provider.getErrorMessageKey(), errorMessage);
    }

    public void setProvider(IAddressProvider provider) {
        this.provider = provider;
    }

    @Override
    public String toString() {
        // Prints the original address, status and verification level, then either every result
        // field or only the error message. Missing values print as null.
        StringBuilder sb = new StringBuilder();
        sb.append("OriginalAddress -> ").append(getOriginalAddress()).append("\n");
        sb.append("Status -> ").append(getStatus()).append("\n");
        sb.append("VerificationLevel -> ").append(getVerificationLevel()).append("\n");
        // An exact, case-sensitive match. Any other status, including null, prints only the error
        // message; for example, a status of ok in lowercase takes the else branch.
        if ("OK".equals(getStatus())) {
            sb.append("AddressVerificationCode -> ").append(getAddressVerificationCode()).append("\n");
            sb.append("StreetNumber -> ").append(getStreetNumber()).append("\n");
            sb.append("Route -> ").append(getRoute()).append("\n");
            sb.append("Locality -> ").append(getLocality()).append("\n");
            sb.append("AdministrationAreaLevel1 -> ").append(getAdministrationAreaLevel1()).append("\n");
            sb.append("AdministrationAreaLevel2 -> ").append(getAdministrationAreaLevel2()).append("\n");
            sb.append("Country -> ").append(getCountry()).append("\n");
            sb.append("PostalCodeLong -> ").append(getPostalCodeLong()).append("\n");
            sb.append("PostalCodeShort -> ").append(getPostalCodeShort()).append("\n");
            sb.append("FormattedAddress -> ").append(getFormattedAddress()).append("\n");
            sb.append("Longitude -> ").append(getLongitude()).append("\n");
            sb.append("Latitude -> ").append(getLatitude()).append("\n");
            sb.append("RawResponse -> ").append(getRawResponse()).append("\n");
        } else {
            sb.append("ErrorMessage -> ").append(getErrorMessage()).append("\n");
        }
        return sb.toString();
    }

}
