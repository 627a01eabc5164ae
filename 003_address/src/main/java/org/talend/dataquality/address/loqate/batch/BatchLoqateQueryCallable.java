/*
 * Polls the batch server for one submitted batch and, once the batch is finished, downloads its
 * tab-separated result file and turns each row into an AddressObject. Each instance is created for
 * a single batch id under a shared session id and registers with the engine. call() waits at the
 * engine barrier, then polls, and always deregisters at the end. Polling repeats at the configured
 * interval, up to the configured trial limit. It stops early on a finished batch, on a batch-id
 * error in mockup mode, or on an interrupt. Parsed rows build up in the inherited addressObjects
 * list, which call() returns.
 */
package org.talend.dataquality.address.loqate.batch;

import com.eclipsesource.json.JsonObject;
import com.talend.csv.CSVReader;

import java.io.IOException;
import java.io.Reader;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;
import org.talend.dataquality.address.batch.AbstractBatchQueryCallable;
import org.talend.dataquality.address.loqate.LoqateProvider;

public class BatchLoqateQueryCallable extends AbstractBatchQueryCallable {

    private static final Logger LOG = LoggerFactory.getLogger(BatchLoqateQueryCallable.class);

    /**
     * Session id from the service's authorize call, shared by every batch of that service.
     */
    private String sessionID;

    /**
     * Batch id returned when the batch was confirmed. Only the status request uses it.
     */
    private int batchID;

    public BatchLoqateQueryCallable(BatchAddressEngine engine, IAddressProvider provider, String sessionID, int batchID) {
        super(engine, provider);
        this.sessionID = sessionID;
        this.batchID = batchID;
        // Registering here, when the callable is created, makes the engine count this batch before
        // call() runs. call() must later arrive and deregister exactly once.
        engine.register();
    }

    @Override
    public List<AddressObject> call() throws AddressApiException {
        // Blocks until every registered party has arrived, so no polling starts before the other
        // registered batches are ready too.
        engine.arriveAndAwaitAdvance();
        try {
            checkStatusAndGetResult(sessionID, batchID);
        } catch (AddressApiException e) {
            LOG.error(e.getMessage(), e);
        } finally {
            // Deregistering in finally reduces the party count even when polling fails, so later
            // barrier phases are not held waiting for this batch.
            engine.arriveAndDeregister();
        }

        // Contains only rows parsed from a finished batch. If the trials run out or an error is
        // logged, the list holds whatever was added before that.
        return addressObjects;
    }

    /**
     * Exits without a result when the trial limit is reached without a finished status. The caller
     * sees this only as a short or empty addressObjects list.
     */
    private void checkStatusAndGetResult(String sessionId, Integer batchId) throws AddressApiException {
        String url = LoqateProvider.getServerURL() + "/batch/status.php?session_id=" + sessionId + "&batchid=" + batchId;
        int nbTrails = 0;
        /* for test */
        int nbRetryUntilFinishStatus = (int) Math.ceil(Math.random() * 3);
        /* end for test */
        while (nbTrails < engine.getEngineConfig().getTrialLimit()) {
            nbTrails++;
            try {
                // The wait comes before every request, including the first, so a trial limit of 5
                // with a 2000 ms interval takes at least 10 seconds before giving up.
                Thread.sleep(engine.getEngineConfig().getTrialInterval());
                logTrails(url, nbTrails);
                String responseString = HttpRequestHandler.getInstance().getResponseBody(url);

                responseString = getResponseString(nbTrails, nbRetryUntilFinishStatus, responseString);

                JsonObject responseObject = JsonObject.readFrom(responseString);
                String status = responseObject.getString(provider.getStatusKey(), "");
                // A status of OK with any BatchStatus other than Finished simply leads to another
                // trial.
                if (isStatusOK(status)) {
                    String batchStatus = responseObject.getString("BatchStatus", "");
                    if (isFinishedStatus(batchStatus)) {
                        JsonObject infoObj = (JsonObject) responseObject.get("Info");
                        String outputFile = infoObj.getString("outputFile", "");
                        // The output file name comes from the Info object of the same response and
                        // is fetched with the same session.
                        parseResultFile(outputFile, sessionId);
                        break;
                    }
                } else {
                    if (isErrorStatus(status)) {
                        String details = responseObject.getString("details", "");
                        // Only in mockup mode does an unknown batch id end the polling. Other
                        // errors are logged, and polling continues until the trial limit.
                        if (engine.getEngineConfig().isMockupMode() && isBatchIDError(details)) {
                            LOG.error("The batch id(" + engine.getEngineConfig().getBatchId()
                                    + ") does not exist. Specify another batch id.");
                            break;
                        } else {
                            LOG.error("get Error when check process run Status: " + details);
                        }
                    }
                }
            } catch (IOException e) {
                // Network failures use up a trial, and the loop goes on. An interrupt ends the
                // polling.
                LOG.error(e.getMessage(), e);
            } catch (InterruptedException e) {
                LOG.error(e.getMessage(), e);
                // Restores the interrupt flag so the executor running this callable can see the
                // interrupt.
                Thread.currentThread().interrupt();
                break;
            }
        }

    }

    /**
     * In mockup mode, trials numbered below nbRetryUntilFinishStatus get a fixed Processing
     * response instead of the server's. With a value of 3, trials 1 and 2 are replaced and trial 3
     * uses the real response. With a value of 1, no trial is replaced.
     */
    private String getResponseString(int nbTrails, int nbRetryUntilFinishStatus, String responseString) {
        if (engine.getEngineConfig().isMockupMode() && nbTrails < nbRetryUntilFinishStatus) {
            responseString = "{\"status\":\"OK\","
                    + "\"BatchStatus\":\"Processing\",\"Info\":{\"batch_id\":\""
                    + engine.getEngineConfig().getBatchId()
                    + "\",\"name\":\"DS_loqatebatch_using_credit_7\",\"username\":\"\",\"email\":\"\",\"numOfTransaction\":\"7\",\"keyId\":\"402\",\"inputFile\":\"inputbXdGQtkxpaCMKV9RQDtExbM79t6fLPhKL3SXOurX14212363871917\",\"outputFile\":\"outputbXdGQtkxpaCMKV9RQDtExbM79t6fLPhKL3SXOurX14212363871917\",\"reportFile\":\"reportbXdGQtkxpaCMKV9RQDtExbM79t6fLPhKL3SXOurX14212363871917\",\"submitTime\":\"2015-01-14 03:45:16\",\"finishTime\":\"2015-01-14 03:45:18\",\"type\":\"V\",\"status\":\"3\",\"desc\":\"\",\"optionDefaultCountry\":\"FRA\",\"optionForceCountry\":\"\",\"optionOutputCasing\":\"\",\"optionOutputScript\":\"NOCHANGE\",\"optionMinimumMatchscore\":\"0\",\"optionMinimumPostcode\":\"\",\"optionMinimumVerificationLevel\":\"\",\"optionSuppressAddressFields\":\"\",\"optionOutputAddressFormat\":\"\",\"optionFieldStatus\":\"off\",\"hasheaderline\":\"1\",\"local_api_version\":\"Threading Model: Multi\",\"deleted\":\"0\"}}";
            LOG.info("STATUS RESPONSE (mockup): " + responseString);
        } else {
            LOG.info("STATUS RESPONSE: " + responseString);
        }
        return responseString;
    }

    private void logTrails(String url, int nbTrails) {
        // The first request is logged as STATUS and later ones as STATUS RETRY n, with the session
        // id hidden.
        if (nbTrails == 1) {
            LOG.info("STATUS: " + maskSessionId(url));
        } else {
            LOG.info("STATUS RETRY " + nbTrails + ": " + maskSessionId(url));
        }
    }

    // Hides the session id of a request url before it is logged
    private static String maskSessionId(String url) {
        return url.replaceFirst("session_id=[^&]*", "session_id=***");
    }

    /**
     * True when the details mention "batch id" in any letter case. Null details count as no match.
     */
    private boolean isBatchIDError(String details) {
        if (details == null) {
            return false;
        }
        if (details.toLowerCase().indexOf("batch id") > -1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Downloads the finished output file from the server as UTF-8 and parses it as it streams,
     * without saving it to disk.
     */
    private void parseResultFile(String outputFileName, String sessionId) throws MalformedURLException, IOException {
        String url = LoqateProvider.getServerURL() + "/batch/getfile.php?session_id=" + sessionId + "&filename=" + outputFileName;
        LOG.info("GETFILE: " + maskSessionId(url));
        Reader reader = HttpRequestHandler.getInstance().getResponseBufferedReader(url, BatchLoqateFileHelper.UTF_8);
        parseReponseString(reader);
    }

    /**
     * Each data row becomes one AddressObject with an OK status, every column named in the header,
     * any extra configured columns, a joined formatted address, a verification level and the raw
     * line.
     */
    private void parseReponseString(Reader reader) throws IOException {
        CSVReader csvReader = new CSVReader(reader, '\t');
        csvReader.setQuoteChar('"');
        csvReader.setEscapeChar('\\');
        csvReader.setSkipEmptyRecords(true);
        csvReader.setStoreRawRecord(true);
        // Headers must be read before the loop, because each get by column name below looks names
        // up in them.
        if (csvReader.readHeaders()) {
            csvReader.getHeaders();
        }
        while (csvReader.readNext()) {
            AddressObject addressObject = new AddressObject("");
            addressObject.setProvider(provider);
            addressObject.setStatus(provider.getStatusOKValue());
            // Copies every column in the header, so the result file decides which keys each
            // AddressObject gets.
            for (String key : csvReader.getHeaders()) {
                addResultColumn(csvReader, addressObject, key);
            }

            if (engine.getEngineConfig().getAdditionalOutputColumnSet() != null) {
                addAdditionalResultColumns(csvReader, addressObject);
            }

            String formattedAddr = "";
            String lineSeperateForLoqate = getLineSeperateForLoqate();

            // Joins the non-blank Address1 to Address8 columns with the provider's line separator.
            formattedAddr = getFormattedAddr(csvReader, formattedAddr, lineSeperateForLoqate);
            if (formattedAddr != null) {
                addressObject.addResultColumn(provider.getFormattedAddressKey(), formattedAddr);
            }

            addressObject.addResultColumn("VerifyLevel",
                    getAddressVerificationLevel(csvReader.get(provider.getAddressVerificationCodeKey())));
            // The raw record is available because setStoreRawRecord(true) was set above.
            addressObject.setRawResponse(csvReader.getRawRecord());
            addressObjects.add(addressObject);
        }
        csvReader.close();
    }

    /**
     * Skips null or blank lines. For example, Address1 "1 Main St", a blank Address2 and Address3
     * "Springfield" give "1 Main St" + separator + "Springfield". Only Address1 is added without a
     * separator before it.
     */
    private String getFormattedAddr(CSVReader csvReader, String formattedAddr, String lineSeperateForLoqate)
            throws IOException {
        for (int i = 1; i <= 8; i++) {
            String line = csvReader.get("Address" + i);
            if (line == null || "".equals(line.trim())) {
                continue;
            }
            if (i == 1) {
                formattedAddr += line;
            } else {
                formattedAddr += (lineSeperateForLoqate + line);
            }
        }
        return formattedAddr;
    }

    /**
     * Adds the columns named in the engine configuration on top of the header columns. If a name
     * is also a header, its value is simply added a second time.
     */
    protected void addAdditionalResultColumns(CSVReader csvReader, AddressObject addressObject) throws IOException {
        Set<String> colset = engine.getEngineConfig().getAdditionalOutputColumnSet();
        if (colset != null) {
            for (String key : colset) {
                addResultColumn(csvReader, addressObject, key);
            }
        }
    }

    protected void addResultColumn(CSVReader csvReader, AddressObject addressObject, String columnKey) throws IOException {
        addressObject.addResultColumn(columnKey, csvReader.get(columnKey));
    }

    /**
     * Exact and case-sensitive match against the server's status text.
     */
    public boolean isErrorStatus(String status) {
        return "Error".equals(status);
    }

    public boolean isFinishedStatus(String status) {
        return "Finished".equals(status);
    }

}
