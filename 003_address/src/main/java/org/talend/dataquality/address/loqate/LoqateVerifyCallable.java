/*
 * Runs Loqate's two-request verification: a find request yields an id stored on the address
 * object, then a retrieve request with that id returns the detailed record whose fields become
 * result columns. getResponseFromConnection drives the sequence. stepOneFindId and setFindResult
 * handle the find response, while getRetrieveURL and parseJsonResponse handle the retrieve
 * response. parseErrorStatus records Loqate's error description, cause and resolution when a step
 * has no usable result. Subclasses can hook in after the find step, as the geocode callable does.
 */
package org.talend.dataquality.address.loqate;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

public class LoqateVerifyCallable extends LoqateQueryCallable {

    /**
     * The same provider passed to the superclass, cast once so the V2 endpoints and field names
     * are available; a provider of any other type makes the constructor throw ClassCastException.
     */
    protected LoqateProviderV2 loqateProviderV2;

    public LoqateVerifyCallable(AddressObject addressObject, AddressEngine engine, IAddressProvider provider) {
        super(addressObject, engine, provider);
        this.loqateProviderV2 = (LoqateProviderV2) provider;
    }

    @Override
    protected String getResponseFromConnection(URL client) throws IOException, AddressApiException {
        // 1. Find, first step.
        String status = stepOneFindId(client);
        if (!isStatusOK(status)) {
            return status;
        }
        // 2. Retrieve, second step.
        // Get the retrieve url.
        String retrieveUrl = getRetrieveURL(addressObject);
        URL retrieveClient = new URL(retrieveUrl);
        String responseString = getResultFromURL(retrieveClient);
        // Overwrites the raw find response, so after a retrieve the address object keeps only the
        // retrieve response.
        addressObject.setRawResponse(responseString);

        JsonObject responseObject = JsonObject.readFrom(responseString);

        status = parseJsonResponse(responseObject);

        return status;
    }

    protected String stepOneFindId(URL client) throws IOException, AddressApiException {
        String responseString = getResultFromURL(client);
        // Stored before parsing, so the raw text is kept even when the response holds an error.
        addressObject.setRawResponse(responseString);

        JsonObject responseObject = JsonObject.readFrom(responseString);

        return setFindResult(responseObject);
    }

    protected String getRetrieveURL(AddressObject addressObject) {
        StringBuilder sb = new StringBuilder(loqateProviderV2.getRetrieveURL());
        sb.append("Key=").append(engine.getEngineConfig().getLicenseKey()); //$NON-NLS-1$
        sb.append("&Id=").append(addressObject.getFindId()); //$NON-NLS-1$

        return sb.toString();
    }

    /**
     * The cast means only https URLs work here. The body is decoded as UTF-8, and line breaks are
     * dropped because the lines are concatenated.
     */
    protected String getResultFromURL(URL client) throws IOException {
        HttpsURLConnection conn = (HttpsURLConnection) client.openConnection();
        StringBuilder builder = new StringBuilder();
        try {
            InputStream responseBody = conn.getInputStream();
            try {
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody, "UTF-8")); //$NON-NLS-1$

                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }

                reader.close();
            } finally {
                responseBody.close();
            }
        } finally {
            conn.disconnect();
        }

        if (LOG.isDebugEnabled()) {
            LOG.debug("Json response: " + builder.toString()); //$NON-NLS-1$
        }

        return builder.toString();
    }

    protected String setFindResult(JsonObject responseObject) throws AddressApiException {
        JsonObject result = getJsonResult(responseObject);

        if (result != null) {
            // A blank or missing id yields Error after the error columns are recorded; a non-blank
            // id is stored for getRetrieveURL.
            String value = result.getString(loqateProviderV2.getFindId(), ""); //$NON-NLS-1$
            if (StringUtils.isBlank(value)) {
                parseErrorStatus(responseObject);
                return "Error";
            }
            addressObject.setFindId(value);
            return "OK";
        }
        // Reached when results is empty; getJsonResult has already recorded the error.
        return "Error";
    }

    protected JsonObject getJsonResult(JsonObject responseObject) {
        // Only the first result is used, matching the Limit=1 that the find URL requests.
        JsonArray items = responseObject.get(provider.getResultsKey()).asArray();
        if (items.isEmpty()) {
            parseErrorStatus(responseObject);
            return null;
        }

        return items.get(0).asObject();
    }

    protected String parseJsonResponse(JsonObject responseObject) throws AddressApiException {
        String status = "OK"; //$NON-NLS-1$

        JsonObject result = getJsonFirstResult(responseObject);

        // A result carrying a non-blank ErrorMessage field is treated as a failure even though a
        // result was returned.
        if (result != null && isNoErrorMessage(result)) {

            // Fixed columns are written first, then the status, then the configured extra columns.
            addResultColumns(result);
            addressObject.setStatus("OK"); //$NON-NLS-1$

            addAdditionalResultColumns(result);
        } else {
            parseErrorStatus(responseObject);
            status = "Error";
        }

        return status;
    }

    private boolean isNoErrorMessage(JsonObject result) {
        return StringUtils.isBlank(result.getString(provider.getErrorMessageKey(), ""));
    }

    @Override
    protected void parseErrorStatus(JsonObject responseObject) {
        // Status is set to Error even when there is no result to describe.
        addressObject.setStatus("Error");

        JsonObject result = getJsonFirstResult(responseObject);

        if (result != null) {
            StringBuilder sb = new StringBuilder();
            // Builds three label:value; parts for description, cause and resolution, using each
            // provider field name both as the label and as the lookup key; missing fields give
            // empty values.
            sb.append(loqateProviderV2.getErrorDescription()).append(":")
                    .append(result.getString(loqateProviderV2.getErrorDescription(), "")).append(";");
            sb.append(loqateProviderV2.getErrorCause()).append(":").append(result.getString(loqateProviderV2.getErrorCause(), ""))
                    .append(";");
            sb.append(loqateProviderV2.getErrorResolution()).append(":")
                    .append(result.getString(loqateProviderV2.getErrorResolution(), "")).append(";");

            StringBuilder errorStr = new StringBuilder("");//$NON-NLS-1$
            // Example: a previous message 'X' and a result with only a description 'bad input'
            // give 'X--Error--' followed by the three parts, with the description filled and the
            // cause and resolution empty.
            if (addressObject.getErrorMessage() != null) {
                errorStr.append(addressObject.getErrorMessage());
            }
            errorStr.append("--Error--").append(sb.toString());

            // previous errors go first, then the new API error message
            addressObject.addResultColumn(provider.getErrorMessageKey(), errorStr.toString());
        }
    }

    /**
     * Same lookup as getJsonResult but without side effects, so parseErrorStatus can use it
     * without calling itself again through getJsonResult.
     */
    private JsonObject getJsonFirstResult(JsonObject responseObject) {
        JsonArray results = responseObject.get(provider.getResultsKey()).asArray();
        if (results.size() > 0) {
            return results.get(0).asObject();
        }
        return null;
    }

    @Override
    protected void addResultColumns(JsonObject result) {
        // Replaces the query callable's column set: the retrieve record supplies its own formatted
        // address field instead of joined Address lines, and no AVC or verification level is
        // written.
        addResultColumn(result, provider.getStreetNumberKey());
        addResultColumn(result, provider.getRouteKey());
        addResultColumn(result, provider.getLocalityKey());
        addResultColumn(result, provider.getAdministrationAreaLevel1Key());
        addResultColumn(result, provider.getCountryKey());
        addResultColumn(result, provider.getPostalCodeShortKey());
        addResultColumn(result, provider.getFormattedAddressKey());
    }

    @Override
    protected void addAdditionalResultColumns(JsonObject result) {
        // A null set adds nothing; each configured key is copied from the result by its literal
        // name.
        Set<String> colset = engine.getEngineConfig().getAdditionalOutputColumnSet();
        if (colset != null) {
            for (String key : colset) {
                addResultColumn(result, key);
            }
        }
    }

    @Override
    protected String getURL() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(provider.getBaseQueryURL());
        sb.append("Key=").append(engine.getEngineConfig().getLicenseKey()); //$NON-NLS-1$
        sb.append("&Text=").append(getEncodedStr(addressObject.getOriginalAddress())); //$NON-NLS-1$

        // The extra inputs extend the Text value as comma-separated parts. Example: address '1
        // Main St', postal code '12345' and locality 'Springfield' give Text=<encoded
        // address>,<encoded 12345>,<encoded Springfield>.
        appendOtherInputs(sb);

        if (addressObject.getOriginalCountry() != null) {
            sb.append("&Countries=").append(getEncodedStr(addressObject.getOriginalCountry())); //$NON-NLS-1$
        }
        // Asks for a single candidate, the one that setFindResult reads.
        sb.append("&Limit=1"); //$NON-NLS-1$

        return sb.toString();
    }

    /**
     * The order is postal code, locality, admin area; null fields are skipped, and the separating
     * commas are appended unencoded.
     */
    protected void appendOtherInputs(StringBuilder sb) throws UnsupportedEncodingException {
        if (addressObject.getOriginalPostalCode() != null) {
            sb.append(",").append(getEncodedStr(addressObject.getOriginalPostalCode())); //$NON-NLS-1$
        }
        if (addressObject.getOriginalLocality() != null) {
            sb.append(",").append(getEncodedStr(addressObject.getOriginalLocality())); //$NON-NLS-1$
        }
        if (addressObject.getOriginalAdminiArea() != null) {
            sb.append(",").append(getEncodedStr(addressObject.getOriginalAdminiArea())); //$NON-NLS-1$
        }
    }

}
