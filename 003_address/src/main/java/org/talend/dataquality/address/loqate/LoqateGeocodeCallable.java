/*
 * Extends the two-step Loqate verify flow with a geocode request. Once the find step yields an id,
 * it queries the provider's geocode URL with the original country and address. It then copies
 * latitude and longitude into the address object before the inherited retrieve step runs. The
 * geocode call reuses the license key, encoding and result parsing of LoqateVerifyCallable.
 */
package org.talend.dataquality.address.loqate;

import com.eclipsesource.json.JsonObject;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.Messages;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

/**
 * Similar to LoqateVerifyCallable, but also query the LatLong info
 */
public class LoqateGeocodeCallable extends LoqateVerifyCallable {

    public LoqateGeocodeCallable(AddressObject addressObject, AddressEngine engine, IAddressProvider provider) {
        super(addressObject, engine, provider);
    }

    @Override
    protected String stepOneFindId(URL client) throws IOException, AddressApiException {
        // A find status that isStatusOK rejects is passed on unchanged, so neither the geocode
        // request nor the retrieve request is sent.
        String status = super.stepOneFindId(client);
        if (!isStatusOK(status)) {
            return status;
        }

        // Returns OK even when the geocode response has no results; in that case getJsonResult
        // records the error columns and no coordinates are added.
        step2QueryForGeocode();
        return "OK";
    }

    private String getGeocodeURL() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(loqateProviderV2.getGeocodeQueryURL());
        sb.append("Key=").append(engine.getEngineConfig().getLicenseKey());
        sb.append("&Country=").append(getEncodedStr(addressObject.getOriginalCountry()));
        sb.append("&Location=").append(getEncodedStr(addressObject.getOriginalAddress()));

        // Postal code, locality and admin area follow as comma-separated parts of the Location
        // value.
        appendOtherInputs(sb);

        return sb.toString();
    }

    private void step2QueryForGeocode() throws IOException, AddressApiException {
        // Country is required here, unlike in the find URL where it is optional; an empty or null
        // country aborts with AddressApiException.
        if (StringUtils.isEmpty(addressObject.getOriginalCountry())) {
            throw new AddressApiException(Messages.getString("LoqateGeocodeCallable.emptyCountryError")); //$NON-NLS-1$
        }
        URL retrieveClient = new URL(getGeocodeURL());
        String responseString = getResultFromURL(retrieveClient);
        JsonObject responseObject = JsonObject.readFrom(responseString);
        
        JsonObject result = getJsonResult(responseObject);
        if (result != null) {
            addResultColumn(result, provider.getLatitudeKey());
            addResultColumn(result, provider.getLongitudeKey());
        }
    }
}
