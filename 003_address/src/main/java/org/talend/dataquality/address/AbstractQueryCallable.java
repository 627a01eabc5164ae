package org.talend.dataquality.address;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.api.AbstractAddressEngine;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

/**
 * Runs one address query per instance. call() repeats the request until it gets an OK status,
 * until checkIssueStatus says not to retry, or until the trial limit is reached. Subclasses supply
 * the URL, the retry decision and the column extraction.
 */
public abstract class AbstractQueryCallable extends AbstractCallable implements Callable<AddressObject> {

    /** The log. */
    protected static final Logger LOG = LoggerFactory.getLogger(AbstractQueryCallable.class);

    /** The address object. */
    protected AddressObject addressObject;

    /** The engine. */
    protected AbstractAddressEngine engine;

    /**
     * Instantiates a new query provider.
     * 
     * @param addressObject the address object
     */
    public AbstractQueryCallable(AddressObject addressObject, AddressEngine engine, IAddressProvider provider) {
        this.addressObject = addressObject;
        this.engine = engine;
        this.provider = provider;
    }

    @Override
    public AbstractAddressEngine getEngine() {
        return engine;
    }

    /**
     * Adds the result column if the key is present in the result.
     *
     * @param result the result
     * @param columnKey the column key
     */
    protected void addResultColumn(JsonObject result, String columnKey) {
        JsonValue jsonValue = result.get(columnKey);
        if (jsonValue != null) {
            // JSON strings are stored through asString, so they carry no surrounding quotes. Every
            // other value is stored as its JSON text. For example, "Paris" is stored as Paris and
            // the number 48.85 as 48.85.
            if ("com.eclipsesource.json.JsonString".equals(jsonValue.getClass().getName())) {
                addressObject.addResultColumn(columnKey, jsonValue.asString());
            } else {
                addressObject.addResultColumn(columnKey, String.valueOf(jsonValue));
            }
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.util.concurrent.Callable#call()
     */
    @Override
    public AddressObject call() throws AddressApiException {
        String query = addressObject.getOriginalAddress();
        try {

            String url = getURL();
            URL client = new URL(url);

            if (LOG.isDebugEnabled()) {
                // The URL carries the license key, so only the masked copy is logged. The unmasked
                // URL is still used for the connection.
                LOG.debug("URL: " + UrlSanitizerUtil.sanitizeUrl(url));
            }

            String status = null;
            int nbTrails = 0;
            // With a limit of 0 or less no request is made, status stays null and the object is
            // returned untouched. With a limit of 3 there are at most 3 requests, and a sleep
            // follows each retryable failure, including the last one.
            while (nbTrails < engine.getEngineConfig().getTrialLimit()) {

                status = getResponseFromConnection(client);

                if (isStatusOK(status)) {
                    if (LOG.isDebugEnabled()) {
                        LOG.debug("done: " + query);
                    }
                    break;
                }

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
                LOG.error(addressObject.getErrorMessage());
            }

        } catch (UnsupportedEncodingException e) {
            // Encoding and interrupt failures are logged, and an interrupt is kept in the thread's
            // interrupt flag. The object is still returned with whatever was set before the
            // failure.
            LOG.error(e.getMessage(), e);
        } catch (InterruptedException e) {
            LOG.error(e.getMessage(), e);
            Thread.currentThread().interrupt();
        } catch (IOException e) {
            // I/O failures propagate, keeping only the exception class name and message.
            throw new AddressApiException(e.getClass().toString() + ": " + e.getMessage());
        }

        return addressObject;
    }

    /**
     * Each attempt opens a new connection and overwrites the stored raw response.
     */
    protected String getResponseFromConnection(URL client) throws IOException, AddressApiException {
        URLConnection conn = client.openConnection();
        InputStream responseBody = conn.getInputStream();
        BufferedReader reader = new BufferedReader(new InputStreamReader(responseBody, "UTF-8"));

        String line;
        StringBuilder builder = new StringBuilder();
        try {
            while ((line = reader.readLine()) != null) {
                // readLine drops line breaks. Whitespace between JSON tokens does not matter, so
                // parsing is unaffected.
                builder.append(line);
            }
        } finally {
            reader.close();
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug("Json response: " + builder.toString());
        }
        String responseString = builder.toString();

        // Stored before parsing, so the raw text is kept even when parsing throws.
        addressObject.setRawResponse(responseString);

        String status = parseJsonResponse(responseString);

        responseBody.close();

        return status;
    }

    /**
     * Gets the url.
     * 
     * @return the url in string format (already encoded)
     * @throws UnsupportedEncodingException
     */
    protected abstract String getURL() throws UnsupportedEncodingException;

    /**
     * Parses the json response.
     * 
     * @param responseString the response string input
     */
    protected String parseJsonResponse(String responseString) throws AddressApiException {

        String status = null;

        JsonObject responseObject = JsonObject.readFrom(responseString);

        // A missing status field reads as an empty string, not null.
        status = responseObject.getString(provider.getStatusKey(), "");

        if (isStatusOK(status)) {
            addressObject.setStatus("OK");
            // Only the first result is used. An empty array leaves status "OK" with no result
            // columns.
            JsonArray results = responseObject.get(provider.getResultsKey()).asArray();
            // extract first result
            if (results.size() > 0) {
                JsonObject result = results.get(0).asObject();
                addResultColumns(result);
                addAdditionalResultColumns(result);
            }
        } else {
            addressObject.setStatus("Error");
            addressObject.addResultColumn("VerifyLevel", "Unverified");
            parseErrorStatus(responseObject);
        }

        return status;
    }

    /**
     * Add a few columns that are optional
     * 
     * @param result
     */
    protected void addAdditionalResultColumns(JsonObject result) {
        // A null set means no optional columns are added.
        Set<String> colset = engine.getEngineConfig().getAdditionalOutputColumnSet();
        if (colset != null) {
            for (String key : colset) {
                // RawResponse is not a field of the result; the whole response text is stored
                // through setRawResponse instead.
                if (key.equals("RawResponse")) {
                    continue;
                }
                addResultColumn(result, key);
            }
        }
    }

    /**
     * Parses the error status.
     * 
     * @param responseObject the json response object returned by call to web API
     */
    protected abstract void parseErrorStatus(JsonObject responseObject);

    /**
     * Checks if is issue status.
     * 
     * @param status the status to be checked
     * @return true, if the status is considered as the issue for retrying
     */
    protected abstract boolean checkIssueStatus(String status) throws AddressApiException;

    /**
     * Adds the result columns that contains valuable information from each provider
     * 
     * @param result, the json object containing the information to be extracted
     */
    protected abstract void addResultColumns(JsonObject result);

}
