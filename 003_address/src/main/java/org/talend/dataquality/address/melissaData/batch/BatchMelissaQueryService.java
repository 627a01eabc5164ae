/*
 * Buffers AddressObjects and sends them in batches. Each batch becomes one JSON request string,
 * handed to a BatchMelissaQueryCallable that runs on the inherited executor, and the resulting
 * Future is queued in futureQueue. execute appends under the instance lock and sends the buffer
 * whenever inputCount reaches a multiple of the batch size. finalizeBatchInput sends any leftover
 * partial batch. When no executor exists, both shutdown and finalizeBatchInput return without
 * acting.
 */
package org.talend.dataquality.address.melissaData.batch;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;
import org.talend.dataquality.address.batch.AbstractBatchQueryService;

public class BatchMelissaQueryService extends AbstractBatchQueryService {

    private static final Logger LOG = LoggerFactory.getLogger(BatchMelissaQueryService.class);

    /**
     * Same sentinel as in the single-address callable: config values equal to it are not sent.
     */
    public static final String DEFAULT = "DEFAULT";

    public BatchMelissaQueryService(BatchAddressEngine engine, IAddressProvider provider) {
        super(engine, provider);
    }

    private Callable<List<AddressObject>> createQueryCallable(String request) {
        return new BatchMelissaQueryCallable(this.engine, this.provider, request);
    }

    @Override
    public synchronized void execute(AddressObject addressObject) throws InterruptedException, AddressApiException {
        super.execute(addressObject);
        this.inputList.add(addressObject);
        if (this.inputCount % this.engine.getEngineConfig().getBatchSize() == 0) {
            this.createRequest();
        }
    }

    @Override
    public void shutdown() throws InterruptedException {
        // A null executor means nothing can have been submitted, so there is nothing to shut down.
        if (this.executor == null) {
            return;
        }
        super.shutdown();
    }

    @Override
    public void finalizeBatchInput() {
        if (this.executor == null) {
            return;
        }

        // Call this after the last execute, so addresses below a full batch are still submitted.
        if (!this.inputList.isEmpty()) {
            this.createRequest();
        }
    }

    /**
     * The JSON is built from inputList before the list is cleared. The callable holds only the
     * string, so clearing the list cannot change a submitted batch.
     */
    private void createRequest() {
        String jsonRequest = this.getRequstJsonFromList(this.engine.getEngineConfig().getLicenseKey());
        Callable<List<AddressObject>> callable = this.createQueryCallable(jsonRequest);
        Future<List<AddressObject>> future = this.executor.submit(callable);
        this.futureQueue.add(future);
        this.inputList.clear();
    }

    private String getRequstJsonFromList(String licenseKey) {
        // 1.Create the root object
        JsonObject rootObj = new JsonObject();
        // 2. Add the root elements to it.
        rootObj.add("TransmissionReference", "");
        // The license key travels in the body as CustomerID, and TransmissionReference is sent
        // empty.
        rootObj.add("CustomerID", licenseKey);
        // 3. Add the records' array.
        rootObj = this.insertRecord(rootObj);
        return rootObj.toString();

    }

    private JsonObject insertRecord(JsonObject rootObj) {
        final StringBuilder recordOptions = new StringBuilder();
        final String lineSeparator = this.engine.getEngineConfig().getLineSeparator();
        // Options apply to the whole request. Both set gives "LineSeparator:X,OutputScript:Y",
        // only the separator gives "LineSeparator:X,", and neither gives "".
        if (lineSeparator != null && !DEFAULT.equals(lineSeparator)) {
            recordOptions.append("LineSeparator:" + lineSeparator + ",");
        }

        final String outputScript = this.engine.getEngineConfig().getOutputScript();
        if (outputScript != null && !DEFAULT.equals(outputScript)) {
            recordOptions.append("OutputScript:" + outputScript);
        }

        rootObj.add("Options", recordOptions.toString());

        final JsonArray jsonArray = new JsonArray();
        // Add more elements to the Json Array.
        int recordID = 1;
        for (final AddressObject oneRecord : this.inputList) {
            // 1. Create the root object
            final JsonObject addressJsonObj = new JsonObject();
            // 2. Add elements to it.
            addressJsonObj.add("RecordID", String.valueOf(recordID++));
            addressJsonObj.add("AddressLine1", oneRecord.getOriginalAddress());
            addressJsonObj.add("AdministrativeArea", oneRecord.getOriginalAdminiArea());

            addressJsonObj.add("Country", this.getRequestCountry(oneRecord));
            addressJsonObj.add("Locality", oneRecord.getOriginalLocality());
            addressJsonObj.add("PostalCode", oneRecord.getOriginalPostalCode());

            jsonArray.add(addressJsonObj);
        }
        rootObj.add("Records", jsonArray);

        return rootObj;
    }

    private String getRequestCountry(AddressObject addressObject) {
        String asCountry = null;
        final String defaultCountry = this.engine.getEngineConfig().getDefaultCountry();
        if (defaultCountry != null && !DEFAULT.equals(defaultCountry)) {
            asCountry = defaultCountry;
        }

        // A blank country, or the literal "null" in any case, keeps the configured default.
        // Otherwise the trimmed record value wins. The result is null when neither is usable.
        if (!StringUtils.isBlank(addressObject.getOriginalCountry())
                && !StringUtils.equalsIgnoreCase("null", addressObject.getOriginalCountry())) {
            asCountry = addressObject.getOriginalCountry().trim();
        }

        return asCountry;
    }

}
