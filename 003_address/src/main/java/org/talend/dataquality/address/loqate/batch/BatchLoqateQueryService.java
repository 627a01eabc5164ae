/*
 * Collects address records into batches, uploads each batch to the batch server as a tab-separated
 * file, and hands the returned batch id to a polling callable on the inherited executor. Creating
 * the service starts a session with the configured username and password, and every batch reuses
 * that session. execute() buffers records and uploads each time the input count reaches a multiple
 * of the batch size. finalizeBatchInput() must be called afterwards to upload any remainder.
 * Uploading creates the batch, confirms it with the returned code, and queues a future for the
 * results. In mockup mode the upload is skipped and fixed confirm responses are used.
 */
package org.talend.dataquality.address.loqate.batch;

import com.eclipsesource.json.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.EngineConfig;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;
import org.talend.dataquality.address.batch.AbstractBatchQueryService;
import org.talend.dataquality.address.loqate.LoqateProvider;

public class BatchLoqateQueryService extends AbstractBatchQueryService {

    private static final Logger LOG = LoggerFactory.getLogger(BatchLoqateQueryService.class);

    /**
     * Key of the status value in every JSON response these requests receive.
     */
    private static final String STATUS_KEY = "status";

    public static final String DETAILS = "details";

    public static final String ERRORMESSAGE = "ErrorMessage";

    /**
     * An option set to this value, like a null one, is left out of the create parameters so the
     * server's own default applies.
     */
    public static final String DEFAULT = "DEFAULT";

    /**
     * Field initializers run after super(engine, provider), so the engine is already set here. A
     * failed authorization makes the constructor throw AddressApiException.
     */
    protected String sessionId = getSessionId();

    public BatchLoqateQueryService(BatchAddressEngine engine, IAddressProvider provider) throws AddressApiException {
        super(engine, provider);
    }

    /**
     * Each uploaded batch gets its own callable, and all of them share this service's session id.
     */
    protected Callable<List<AddressObject>> createQueryCallable(int batchID) {
        return new BatchLoqateQueryCallable(engine, provider, this.sessionId, batchID);
    }

    @Override
    public synchronized void execute(AddressObject addressObject) throws InterruptedException, AddressApiException {
        super.execute(addressObject);
        addressObject.addResultColumn("TALEND_INTERNAL_ID", String.valueOf(inputCount));

        inputList.add(addressObject);
        if (inputCount % engine.getEngineConfig().getBatchSize() == 0) {
            uploadTmpFile();
        }

    }

    @Override
    public void finalizeBatchInput() {
        if (!inputList.isEmpty()) {
            uploadTmpFile();
        }
    }

    /**
     * Calls the authorize endpoint and returns the session id when the status is OK. Otherwise it
     * throws with the server's details and error message.
     */
    private String getSessionId() throws AddressApiException {
        String username = engine.getEngineConfig().getLoqateBatchParameters().getUsername();
        String password = engine.getEngineConfig().getLoqateBatchParameters().getPassword();

        String urlPart = LoqateProvider.getServerURL() + "/rest/authorize.php?username=" + username + "&password="; // $NON-NLS-1$
        String url = urlPart;
        if (LOG.isInfoEnabled()) {
            // The logged URL holds one asterisk for each character of the password instead of the
            // password itself.
            LOG.info("AUTHORIZE: " + url + password.replaceAll(".", "*"));
        }
        try {
            // URLEncoder encodes spaces as '+', and the replacement turns them into %20 in the
            // query string.
            url += URLEncoder.encode(password, "UTF-8").replaceAll("\\+", "%20"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
        } catch (UnsupportedEncodingException e) {
            LOG.error(e.getMessage());
        }

        String responseString = HttpRequestHandler.getInstance().getResponseBody(url);
        if (LOG.isInfoEnabled()) {
            // the session id is hidden in the log
            LOG.info("AUTHORIZE RESPONSE: " + (responseString == null ? null
                    : responseString.replaceAll("(\"session_id\"\\s*:\\s*\")[^\"]*", "$1***")));
        }
        // The response must be JSON. A null or non-JSON body makes the parser throw.
        JsonObject responseObject = JsonObject.readFrom(responseString);
        String status = responseObject.getString(STATUS_KEY, ""); // $NON-NLS-1$
        if (isOKStatus(status)) {
            return responseObject.getString("session_id", ""); //$NON-NLS-1$ //$NON-NLS-2$
        } else {
            String details = responseObject.getString(DETAILS, ""); // $NON-NLS-1$
            String errorMessage = responseObject.getString(ERRORMESSAGE, ""); // $NON-NLS-1$
            throw new AddressApiException("get Error when get SessionId: " + details + "\n" + errorMessage); //$NON-NLS-1$
        }
    }

    private void uploadTmpFile() {
        // All batch files go to a loqatebatch folder under the JVM temporary directory, which is
        // created if it is missing.
        String tmpResultPath = System.getProperty("java.io.tmpdir") + "/loqatebatch/";
        if (LOG.isDebugEnabled()) {
            LOG.debug("tmpResultPath: " + tmpResultPath); //$NON-NLS-1$
        }

        File tmpResultFile = new File(tmpResultPath);
        if (!tmpResultFile.exists()) {
            tmpResultFile.mkdirs();
        }
        // Naming the file after the current input count gives each batch of one run its own file.
        String tmpFileName = tmpResultPath + "tmpfile_" + inputCount + ".txt";
        if (!BatchLoqateFileHelper.writeRecord2File(tmpFileName, inputList)) {
            // As when the batch cannot be created, these records get no results.
            LOG.error("Could not write the batch input file " + tmpFileName);
            inputList.clear();
            return;
        }

        int batchID = 0;
        try {
            // Get the following parameters from batch api server.
            batchID = getBatchId(tmpFileName);

            Callable<List<AddressObject>> callable = createQueryCallable(batchID);
            Future<List<AddressObject>> future = executor.submit(callable);
            futureQueue.add(future);

            if (LOG.isDebugEnabled()) {
                LOG.debug("future queue size: " + futureQueue.size()); //$NON-NLS-1$
            }
        } catch (AddressApiException e) {
            // When batch creation fails, no callable is queued, so these records get no results.
            LOG.error(e.getMessage());
        }

        // The buffer is emptied after every upload attempt, so the next batch starts empty either
        // way.
        inputList.clear();
    }

    /**
     * Builds the shared option parameters, uploads the file to the create endpoint, and returns
     * the batch id from the confirm step. Any network or parse failure is wrapped in
     * AddressApiException.
     */
    public int getBatchId(String tmpFileName) throws AddressApiException {
        EngineConfig engineConfig = engine.getEngineConfig();
        File inputFile = new File(tmpFileName);

        String lqtkey = engineConfig.getLicenseKey();
        if (engineConfig.isMockupMode()) {
            lqtkey = "mockuplqtkey";
        }

        String transactiontype = engineConfig.getProcessingMode();
        // The input count is appended to the configured job name so each batch has a distinct name
        // on the server.
        String jobName = engineConfig.getLoqateBatchParameters().getJobName() + "_" + inputCount; // $NON-NLS-1$
        String optiondefaultcountry = engineConfig.getDefaultCountry();

        String parameters = "lqtkey=" + lqtkey + "&transactiontype=" + transactiontype + "&name=" + jobName
                + "&optiondefaultcountry=" + optiondefaultcountry;

        String optionforcecountry = engineConfig.getForcedCountry();
        if (optionforcecountry != null && !DEFAULT.equals(optionforcecountry)) {
            parameters += ("&optionforcecountry=" + optionforcecountry); // $NON-NLS-1$
        }

        String outputScript = engineConfig.getOutputScript();
        if (outputScript != null && !DEFAULT.equals(outputScript)) {
            parameters += "&optionoutputscript=" + outputScript; // $NON-NLS-1$
        }

        // Unlike the two options above, only null leaves this option out. DEFAULT is sent as
        // written.
        String minimumMatchScore = engineConfig.getMinimumMatchScore();
        if (minimumMatchScore != null) {
            parameters += "&optionminimummatchscore=" + minimumMatchScore;
        }

        String url = LoqateProvider.getServerURL() + "/batch/create.php?" + parameters;

        if (LOG.isInfoEnabled()) {
            LOG.info("CREATE: " + maskLicenseKey(url));
        }
        try {
            // In mockup mode, after a one-second pause, the file is not uploaded and confirmation
            // uses a fixed code. If that confirmation throws an IOException, execution falls
            // through to the real upload below.
            if (engineConfig.isMockupMode()) {
                Thread.sleep(1000);
                String confirmcode = "mockupconfirmcode";
                boolean hasheaderline = true;
                try {
                    return doConfirm(parameters, confirmcode, hasheaderline);
                } catch (IOException e) {
                    LOG.error(e.getMessage());
                }
            }

            String responseString = HttpRequestHandler.getInstance().send(url, inputFile);

            if (LOG.isInfoEnabled()) {
                LOG.info("CREATE REPONSE: " + responseString);
            }

            JsonObject responseObject = JsonObject.readFrom(responseString);
            String status = responseObject.getString(STATUS_KEY, ""); // $NON-NLS-1$

            if (isOKStatus(status)) {
                String confirmcode = responseObject.getString("confirmcode", ""); //$NON-NLS-1$ //$NON-NLS-2$
                // A response without hasheaderline is taken as having a header line, matching the
                // header row that writeRecord2File always writes.
                boolean hasheaderline = responseObject.getBoolean("hasheaderline", true); //$NON-NLS-1$

                return doConfirm(parameters, confirmcode, hasheaderline);
            } else {
                String details = responseObject.getString(DETAILS, ""); // $NON-NLS-1$
                String errorMessage = responseObject.getString(ERRORMESSAGE, ""); // $NON-NLS-1$
                throw new AddressApiException("get Error when get BatchId: " + details + "\n" + errorMessage); //$NON-NLS-1$
            }
        } catch (MalformedURLException e) {
            throw new AddressApiException(e);
        } catch (IOException e) {
            throw new AddressApiException(e);
        } catch (InterruptedException e) {
            throw new AddressApiException(e);
        }
    }

    /**
     * Sends the same parameters as the create request, plus the confirm code and header flag, and
     * returns the BatchId from the response as an int. In mockup mode the server's response is
     * replaced by one holding the configured batch id.
     */
    private int doConfirm(String parameters, String confirmCode, boolean hasHeaderLine) throws IOException,
            AddressApiException {
        String url = LoqateProvider.getServerURL() + "/batch/confirm.php?" + parameters + "&confirmcode=" + confirmCode
                + "&hasheaderline=" + hasHeaderLine;
        if (LOG.isInfoEnabled()) {
            LOG.info("CONFIRM: " + maskLicenseKey(url));
        }
        String responseString = HttpRequestHandler.getInstance().getResponseBody(url);
        if (engine.getEngineConfig().isMockupMode()) {
            responseString = "{\"status\":\"OK\"," + "\"BatchId\":" + engine.getEngineConfig().getBatchId()
                    + "," + "\"BatchStatus\":\"Processing\"}";
            if (LOG.isInfoEnabled()) {
                LOG.info("CONFIRM RESPONSE (mockup): " + responseString);
            }
        } else {
            if (LOG.isInfoEnabled()) {
                LOG.info("CONFIRM RESPONSE: " + responseString);
            }
        }
        JsonObject responseObject = JsonObject.readFrom(responseString);
        String status = responseObject.getString(STATUS_KEY, ""); // $NON-NLS-1$
        if (isOKStatus(status)) {
            // A response that is OK but has no BatchId makes get return null and this line fail.
            return responseObject.get("BatchId").asInt(); // $NON-NLS-1$
        } else {
            String details = responseObject.getString(DETAILS, ""); // $NON-NLS-1$
            String errorMessage = responseObject.getString(ERRORMESSAGE, ""); // $NON-NLS-1$
            throw new AddressApiException("get Error when do confirm: " + details + "\n" + errorMessage); //$NON-NLS-1$
        }
    }

    // Hides the license key of a request url before it is logged
    private static String maskLicenseKey(String url) {
        // Only the first lqtkey parameter is replaced, from the equals sign up to the next '&'.
        return url.replaceFirst("lqtkey=[^&]*", "lqtkey=***");
    }

    private boolean isOKStatus(String status) {
        return "OK".equals(status);
    }

}
