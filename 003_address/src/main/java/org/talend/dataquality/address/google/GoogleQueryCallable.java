/*
 * Geocodes an address with Google in two requests. A text-search request is built from the input
 * address, and the place_id of its first result replaces that address; the inherited call() then
 * sends a details request for the place_id. Both steps run a retry loop bounded by the engine's
 * trial limit and interval, and both write into the same addressObject. Status strings decide
 * whether to stop, retry, mark the address unverified or throw, and denied or over-limit responses
 * throw AddressApiException in either step.
 */
package org.talend.dataquality.address.google;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;

import org.talend.dataquality.address.AbstractQueryCallable;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.UrlSanitizerUtil;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

/**
 * The Class GoogleQueryCallable.
 */
public final class GoogleQueryCallable extends AbstractQueryCallable {

    /** The Constant REQUEST_DENIED. */
    public static final String REQUEST_DENIED = "REQUEST_DENIED"; //$NON-NLS-1$

    /** The Constant ZERO_RESULTS. */
    public static final String ZERO_RESULTS = "ZERO_RESULTS"; //$NON-NLS-1$

    /** The Constant INVALID_REQUEST. */
    public static final String INVALID_REQUEST = "INVALID_REQUEST"; //$NON-NLS-1$

    /** The Constant OVER_QUERY_LIMIT. */
    public static final String OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT"; //$NON-NLS-1$

    /** The Constant NOT_FOUND. */
    public static final String NOT_FOUND = "NOT_FOUND"; //$NON-NLS-1$

    /** Output script */
    public static final String DEFAULT = "DEFAULT"; //$NON-NLS-1$

    /**
     * Instantiates a new google query provider.
     * 
     * @param addressObject the address object
     */
    public GoogleQueryCallable(AddressObject addressObject, AddressEngine engine, IAddressProvider provider) {
        super(addressObject, engine, provider);
    }

    @Override
    protected void addResultColumns(JsonObject result) {
        // Each address component is keyed by its first type. A component with types
        // ["locality","political"] and long_name "Paris" yields locality_long=Paris plus the
        // matching locality_short, and components with an empty types array are skipped.
        JsonArray addressComponents = result.get("address_components").asArray();

        for (int i = 0; i < addressComponents.size(); i++) {
            JsonObject component = addressComponents.get(i).asObject();
            JsonArray typeArray = component.get("types").asArray();
            if (typeArray.size() > 0) {
                String type = typeArray.get(0).asString();
                addressObject.addResultColumn(type + "_long", component.getString("long_name", ""));
                addressObject.addResultColumn(type + "_short", component.getString("short_name", ""));
            }
        }

        // Formatted address, latitude and longitude are read from keys named by the provider, and
        // addResultColumn skips any key absent from the JSON.
        addResultColumn(result, provider.getFormattedAddressKey());

        // The result must carry geometry.location, because the chained asObject calls need both
        // keys to be present.
        JsonObject geometry = result.get("geometry").asObject();
        JsonObject location = geometry.get("location").asObject();
        addResultColumn(location, provider.getLatitudeKey());
        addResultColumn(location, provider.getLongitudeKey());

        // The empty argument is ignored, so the level depends only on the status that
        // parseJsonResponse set just before calling this method.
        addressObject.addResultColumn("VerifyLevel", getAddressVerificationLevel(""));
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.address.AbstractQueryCallable#getURL()
     */
    @Override
    protected String getURL() throws UnsupportedEncodingException {
        // Builds the details request. By the time the inherited call() uses it, checkStatus has
        // replaced the original address with the place_id, so the encoded address parameter
        // carries that id.
        StringBuilder sb = new StringBuilder(
                engine.getEngineConfig().isSecureMode() ? provider.getSecuredQueryURL() : provider.getBaseQueryURL());
        sb.append(getEncodedStr(addressObject.getOriginalAddress()));
        sb.append("&sensor=false");

        // The license key goes into the query string as key, and UrlSanitizerUtil masks it before
        // the URL is logged.
        sb.append("&key=").append(engine.getEngineConfig().getLicenseKey()); //$NON-NLS-1$

        String outputScript = engine.getEngineConfig().getOutputScript();
        // A null script or DEFAULT leaves the language parameter out, while "fr" would append
        // &language=fr.
        if (outputScript != null && !DEFAULT.equals(outputScript)) {
            sb.append("&language=").append(outputScript); //$NON-NLS-1$
        }

        return sb.toString();
    }

    private String getTextSearchURL() throws UnsupportedEncodingException {
        // The cast requires the provider to be a GoogleProvider, whose alternate URLs serve the
        // text-search step. The rest of the query is built the same way as in getURL.
        GoogleProvider g = (GoogleProvider) provider;
        StringBuilder sb = new StringBuilder(engine.getEngineConfig().isSecureMode() ? g.getSecuredQueryURLTmp() : g.getBaseQueryURLTmp());
        sb.append(getEncodedStr(addressObject.getOriginalAddress()));
        sb.append("&sensor=false");

        sb.append("&key=").append(engine.getEngineConfig().getLicenseKey()); //$NON-NLS-1$

        String outputScript = engine.getEngineConfig().getOutputScript();
        if (outputScript != null && !DEFAULT.equals(outputScript)) {
            sb.append("&language=").append(outputScript); //$NON-NLS-1$
        }

        return sb.toString();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.address.AbstractQueryCallable#parseErrorStatus(com. eclipsesource.json.JsonObject)
     */
    @Override
    protected void parseErrorStatus(JsonObject responseObject) {
        // do nothing.
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.address.AbstractQueryCallable#checkIssueStatus(java.lang.String)
     */
    @Override
    protected boolean checkIssueStatus(String status) {
        // every status except the following ones is treated as an issue worth retrying
        if (!INVALID_REQUEST.equals(status) && !REQUEST_DENIED.equals(status) && !NOT_FOUND.equals(status)) {
            return true;
        }
        return false;
    }

    /**
     * Runs the text-search step with its own retry loop and hands the details step to super.call()
     * through checkStatus.
     */
    @Override
    public AddressObject call() throws AddressApiException {
        String query = addressObject.getOriginalAddress();
        try {

            String url = getTextSearchURL();
            URL client = new URL(url);

            if (LOG.isDebugEnabled()) {
                LOG.debug("URL: " + UrlSanitizerUtil.sanitizeUrl(url));
            }

            int nbTrails = 0;
            String status = null;
            // With a trial limit of 3 and an interval of 1000, at most three requests are made,
            // and each retryable failure waits 1000 ms, including the last. A limit of zero or
            // less sends no request and leaves status null.
            while (nbTrails < engine.getEngineConfig().getTrialLimit()) {

                URLConnection conn = client.openConnection();
                InputStream responseBody = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody, "UTF-8"));

                String line;
                StringBuilder builder = new StringBuilder();
                try {
                    while ((line = reader.readLine()) != null) {
                        builder.append(line);
                    }
                } finally {
                    reader.close();
                }
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Json response: " + builder.toString());
                }

                String responseString = builder.toString();

                JsonObject responseObject = JsonObject.readFrom(responseString);

                status = responseObject.getString(provider.getStatusKey(), "");

                // checkStatus returns true only for ZERO_RESULTS and INVALID_REQUEST, after
                // recording them. For an OK status it returns false after the details step has
                // run, and the isStatusOK check below then ends the loop.
                if (checkStatus(status, responseObject)) {
                    break;
                }

                responseBody.close();

                if (isStatusOK(status)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("done: " + query);
                    }
                    break;
                }

                // Only statuses that checkStatus neither finished nor threw on reach here.
                // NOT_FOUND stops the loop, and any other unrecognised status is retried.
                boolean needRetry = checkIssueStatus(status);

                if (!needRetry) {
                    break;
                }

                nbTrails++;
                Thread.sleep(engine.getEngineConfig().getTrialInterval());

                if (LOG.isDebugEnabled()) {
                    LOG.debug("Trial #" + nbTrails + " after " + engine.getEngineConfig().getTrialInterval() + "ms... For query: " + query);
                }
            }

            if (LOG.isDebugEnabled() && !isStatusOK(status)) {
                LOG.debug("!!!Failed for query: " + query);
            }

        } catch (UnsupportedEncodingException e) {
            // An encoding failure or an interrupt returns the object with whatever was set so far,
            // and the interrupt flag is restored for the caller.
            LOG.error(e.getMessage(), e);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage(), e);
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // I/O errors, including those raised by the nested details call, surface as
            // AddressApiException.
            throw new AddressApiException(e.getClass().toString() + ": " + e.getMessage());
        }

        return addressObject;
    }

    /**
     * Returns true when the text-search outcome is final and the loop must stop, and throws for
     * denied or over-limit responses.
     */
    private boolean checkStatus(String status, JsonObject responseObject) throws AddressApiException {
        if (isStatusOK(status)) {
            JsonArray result = responseObject.get("results").asArray();
            if (result.size() > 0) {
                JsonObject firstResult = result.get(0).asObject();
                // Only the first result is used. Its place_id, or an empty string if the field is
                // absent, overwrites the original address before super.call() requests details for
                // it. An OK status with no results records nothing.
                String placeId = firstResult.getString("place_id", "");
                addressObject.setOriginalAddress(placeId);
                super.call();
            }
        } else if (ZERO_RESULTS.equals(status) || INVALID_REQUEST.equals(status)) {
            addressObject.setStatus(status);
            addressObject.addResultColumn("VerifyLevel", "Unverified");
            // The formatted-address column falls back to the input address, which is still
            // unchanged at this point.
            addressObject.addResultColumn(provider.getFormattedAddressKey(), addressObject.getOriginalAddress());
            return true;
        } else {
            if (REQUEST_DENIED.equals(status) || OVER_QUERY_LIMIT.equals(status)) {
                addressObject.setStatus("Error");
                throw new AddressApiException(status + ": " + responseObject.getString("error_message", ""));
            } else {
                addressObject.setStatus("Error");
                addressObject.addResultColumn("VerifyLevel", "Unverified");
                addressObject.addResultColumn(provider.getFormattedAddressKey(), addressObject.getOriginalAddress());
                parseErrorStatus(responseObject);
            }
        }
        return false;
    }

    /**
     * Parses the json response.
     * 
     * @param responseString the response string input
     */
    @Override
    protected String parseJsonResponse(String responseString) throws AddressApiException {

        String status = null;

        JsonObject responseObject = JsonObject.readFrom(responseString);

        status = responseObject.getString(provider.getStatusKey(), "");

        if (isStatusOK(status)) {
            addressObject.setStatus("OK");
            // Unlike the base parser, which reads an array, this reads the details response's
            // results key as a single object.
            JsonObject result = responseObject.get(provider.getResultsKey()).asObject();
            addResultColumns(result);
            addAdditionalResultColumns(result);
        } else if (ZERO_RESULTS.equals(status) || NOT_FOUND.equals(status) || INVALID_REQUEST.equals(status)) {
            addressObject.setStatus(status);
            addressObject.addResultColumn("VerifyLevel", "Unverified");
            addressObject.addResultColumn(provider.getFormattedAddressKey(), addressObject.getOriginalAddress());
        } else {
            if (REQUEST_DENIED.equals(status) || OVER_QUERY_LIMIT.equals(status)) {
                addressObject.setStatus("Error");
                throw new AddressApiException(status + ": " + responseObject.getString("error_message", ""));
            } else {
                addressObject.setStatus("Error");
                addressObject.addResultColumn("VerifyLevel", "Unverified");
                addressObject.addResultColumn(provider.getFormattedAddressKey(), addressObject.getOriginalAddress());
                parseErrorStatus(responseObject);
            }
        }

        return status;
    }

    /**
     * The key argument is ignored.
     */
    @Override
    protected String getAddressVerificationLevel(String addressVerificationCodeKey) {
        if (isStatusOK(addressObject.getStatus())) {
            return "Verified";
        } else {
            return "Unverified";
        }
    }
}
