/*
 * Sends one prebuilt JSON batch request to the Melissa Data endpoint by POST and turns each
 * returned record into an AddressObject. call runs requestAndGetResponse, which opens the
 * connection, retries opening the request stream, writes the UTF-8 body and reads the JSON reply,
 * then passes that reply to parseJsonResult. Parsed objects go into the inherited addressObjects
 * list, which call returns; URL or connection failures are logged, so the list then gains no new
 * entries.
 */
package org.talend.dataquality.address.melissaData.batch;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;
import org.talend.dataquality.address.batch.AbstractBatchQueryCallable;

public class BatchMelissaQueryCallable extends AbstractBatchQueryCallable{

    /**
     * Upper bound on attempts to open the request stream in retryConnect; the fifth failure ends
     * the loop.
     */
    private static final int CONNECT_RETRY_TIMES = 5;
    
    private static final Logger LOG = LoggerFactory.getLogger(BatchMelissaQueryCallable.class);
    
    /**
     * Request body sent exactly as given to the constructor.
     */
    private String jsonRequest;
    
    /**
     * BatchMelissaQueryCallable Constructor.
     * @param engine
     * @param provider
     * @param request the JSON request to send
     */
    public BatchMelissaQueryCallable(BatchAddressEngine engine, IAddressProvider provider, String request) {
        super(engine, provider);
        jsonRequest = request;
    }

    @Override
    public List<AddressObject> call() throws AddressApiException {
        // Malformed URL and IO failures are logged rather than thrown, so the caller gets the list
        // as it stands, empty if nothing was parsed.
        try {
            JsonObject responseObj = requestAndGetResponse();
            parseJsonResult(responseObj);
        } catch (MalformedURLException e) {
            LOG.error(e.getMessage(), e);
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        }
        return addressObjects;
    }

    private JsonObject requestAndGetResponse() throws IOException, MalformedURLException {
        // Secure mode in the engine config chooses the secured URL over the base URL.
        URL url = new URL(engine.getEngineConfig().isSecureMode() ? provider.getSecuredQueryURL() : provider.getBaseQueryURL());
        HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
        urlConn.setDoInput(true);
        urlConn.setDoOutput(true);

        urlConn.setRequestMethod("POST");
        urlConn.setRequestProperty("Accept", "application/json");
        urlConn.setAllowUserInteraction(false);
        // The length is the number of UTF-8 bytes sent.
        byte[] requestBytes = jsonRequest.getBytes("UTF-8");
        // The body is encoded once so the declared length counts UTF-8 bytes, not characters: "é"
        // is one character but two bytes.
        urlConn.setRequestProperty("Content-length", String.valueOf(requestBytes.length));
        urlConn.setRequestProperty("Content-type", "application/json; charset=UTF-8");

        try {
            // A null stream means every attempt failed; it becomes an IOException, which call
            // logs.
            OutputStream outputStream = retryConnect(urlConn);
            if (outputStream == null) {
                throw new IOException("Could not open the request stream");
            }
            DataOutputStream out = new DataOutputStream(outputStream);
            // The output stream is closed before the response is read, which ends the request
            // body.
            try {
                out.write(requestBytes);
                out.flush();
            } finally {
                out.close();
            }

            // Both the request and the response are UTF-8.
            InputStreamReader isReader = new InputStreamReader(urlConn.getInputStream(), "UTF-8");
            JsonObject responseObj;
            try {
                responseObj = JsonObject.readFrom(isReader);
            } finally {
                isReader.close();
            }
            return responseObj;
        } finally {
            // Disconnecting in finally releases the connection whether the exchange succeeded or
            // threw.
            urlConn.disconnect();
        }
    }
    
    private OutputStream retryConnect(HttpURLConnection urlConn) {
        // retry counts failures only; the loop ends on the first success or after five failures,
        // and returns null in the latter case. Example: failures on attempts 1 and 2 and success
        // on 3 return the stream with retry at 2.
        int retry = 0;
        Boolean reqRet = false;
        OutputStream outputStream = null;
        do {
            try {
                outputStream = urlConn.getOutputStream();
                reqRet = true;
            } catch (Exception ex) {
                LOG.warn(ex.getMessage(), ex);
                retry++;
            }
        } while(!reqRet && retry < CONNECT_RETRY_TIMES);
        return outputStream;
    }

    private void parseJsonResult(JsonObject responseObj){
        JsonObject recordObj; 
        // A mapped status code on the top-level response means the whole batch failed, so no
        // record is added.
        String errorMessageValue = getErrorMessage(responseObj);
        if(!errorMessageValue.isEmpty()) {
            LOG.error(errorMessageValue);
            return; 
        }
        JsonValue resultsValue = responseObj.get(provider.getResultsKey());
        // Without a results entry the status is logged, as an empty string when it is absent too.
        if (resultsValue == null) {
            LOG.error("No records in response, status: " + responseObj.getString(provider.getStatusKey(), ""));
            return;
        }
        JsonArray responseRecords = resultsValue.asArray();
        
        Set<String> colset = engine.getEngineConfig().getAdditionalOutputColumnSet();
        Iterator<JsonValue> it = responseRecords.iterator();
        while(it.hasNext()) {
            recordObj = it.next().asObject();

            // Each record gets an empty input string and the provider's OK status, then its
            // columns are added in a fixed order.
            AddressObject addressObject = new AddressObject("");
            addressObject.setProvider(provider);
            addressObject.setStatus(provider.getStatusOKValue());
            
            addResultColumn(addressObject, recordObj, provider.getAddressVerificationCodeKey());
            addResultColumn(addressObject, recordObj, provider.getStreetNumberKey());
            addResultColumn(addressObject, recordObj, provider.getRouteKey());
            addResultColumn(addressObject, recordObj, provider.getLocalityKey());
            addResultColumn(addressObject, recordObj, provider.getAdministrationAreaLevel1Key());
            addResultColumn(addressObject, recordObj, provider.getAdministrationAreaLevel2Key());
            addResultColumn(addressObject, recordObj, provider.getCountryKey());
            addResultColumn(addressObject, recordObj, provider.getPostalCodeLongKey());
            // no postal code short, just make it empty value
            addressObject.addResultColumn(provider.getPostalCodeShortKey(), "");
            addResultColumn(addressObject, recordObj, provider.getLongitudeKey());
            addResultColumn(addressObject, recordObj, provider.getLatitudeKey());
            addResultColumn(addressObject, recordObj, provider.getFormattedAddressKey());
            // VerifyLevel is derived from the record's verification code, with an empty code
            // passed when that field is missing.
            addressObject.addResultColumn("VerifyLevel", getAddressVerificationLevel(recordObj.getString(provider.getAddressVerificationCodeKey(), "")));
            
            
            // Configured extra columns are copied as strings, missing ones as empty strings; a
            // RawResponse entry also stores the whole record's JSON text as the raw response.
            if(colset != null) {
                for(String key : colset) {
                    addressObject.addResultColumn(key, recordObj.getString(key, ""));
                }
                if(colset.contains("RawResponse")) {
                    addressObject.setRawResponse(recordObj.toString());
                }
            }
            addressObjects.add(addressObject);
        }
    }

    /**
     * The ErrorMessage column is not read from the record; it is derived from the record's status
     * code, so GE05 yields the invalid-license text and an unmapped code yields an empty string.
     */
    protected AddressObject addResultColumn(AddressObject addressObject, JsonObject result, String columnKey) {
        if (columnKey.equals("ErrorMessage")) {
            String errorMessageValue = getErrorMessage(result);
            addressObject.addResultColumn(columnKey, errorMessageValue);
        } else {
            addressObject.addResultColumn(columnKey, result.getString(columnKey, ""));
        }
        return addressObject;
    }
    
    /**
     * Maps the status value to a message; a missing or unlisted code gives an empty string, which
     * callers treat as no error. Example: SE01 gives "Internal Error", while GE01 gives "".
     */
    protected String getErrorMessage(JsonObject result) {
        String errorNum = result.getString(provider.getStatusKey(), "");
        if("SE01".equals(errorNum)) {
            return "Internal Error";
        } else if("GE02".equals(errorNum)) {
            return "Empty JSON or XML request record structure";
        } else if("GE03".equals(errorNum)) {
            return "Record count is more th an allowed per request";
        } else if("GE04".equals(errorNum)) {
            return "Lisence is empty";
        } else if("GE05".equals(errorNum)) {
            return "Lisence is not valid";
        } else if("GE06".equals(errorNum)) {
            return "Lisence is disabled";
        } else if("GE08".equals(errorNum)) {
            return "Lisence is not valid for this product";
        }
        return "";
    }
}
