/*
 * Mutable settings holder for an address engine, with no validation and no synchronization; an
 * engine keeps one instance and exposes it through getEngineConfig. It groups timing limits,
 * common lookup options, Loqate V2 batch options and a QAS client. Fields left unset are null,
 * while the numeric fields, secure mode, mockup mode and the batch parameters object start with
 * defaults.
 */
package org.talend.dataquality.address.api;

import java.util.Set;

import org.talend.dataquality.address.loqate.batch.BatchLoqateAPIParameters;
import org.talend.qas.QASClientOnDemand;

public class EngineConfig {

    /**
     * This sets the interval to query the address status.
     */
    private int queryInterval = 100;

    /**
     * This sets the limit number for retry if previous queries return nothing.
     */
    private int trialLimit = 10;

    /**
     * This sets the interval to get the answer after send the query for a single address when retrying.
     */
    private int trialInterval = 100;

    /**
     * This sets the waiting limit, in seconds, for pending items to finish once the termination has been requested.
     */
    private int terminationWaitingSeconds = 5;

    /**
     * This sets the delay to invoking termination for the output handler.
     */
    private int outputHandlerTerminationDelay = 2000;

    /**
     * Null until set; nothing here checks that it is present.
     */
    private String licenseKey;

    // common properties
    private String lineSeparator;

    /**
     * The common string options are stored exactly as given and are null by default.
     */
    private String outputScript;

    private String defaultCountry;

    private String forcedCountry;

    /**
     * Kept as text; no parsing or range check happens here.
     */
    private String minimumMatchScore;

    /**
     * Off by default.
     */
    private boolean isSecureMode = false;

    // Loqate V2 properties
    private String processingMode;

    /**
     * Defaults to 100; zero or negative values are not rejected.
     */
    private int batchSize = 100;

    /**
     * Null until set, so code that reads it must allow for a missing set.
     */
    private Set<String> additionalOutputColumnSet;

    /**
     * Starts as a fresh default instance, so the getter returns null only after an explicit null
     * has been set.
     */
    private BatchLoqateAPIParameters loqateBatchParameters = new BatchLoqateAPIParameters();

    /**
     * Defaults to true, so mockup mode is on unless a caller turns it off.
     */
    private boolean mockupMode = true;

    /**
     * Defaults to 1000.
     */
    private int batchId = 1000;

    /**
     * Defaults to 0.
     */
    private int minimumVerificationLevel = 0;
    
    // QAS properties
    private QASClientOnDemand qasClientOnDemand;

    public String getLineSeparator() {
        return lineSeparator;
    }

    public void setLineSeparator(String lineSeparator) {
        this.lineSeparator = lineSeparator;
    }

    public String getOutputScript() {
        return outputScript;
    }

    public void setOutputScript(String outputScript) {
        this.outputScript = outputScript;
    }

    public String getDefaultCountry() {
        return defaultCountry;
    }

    public void setDefaultCountry(String defaultCountry) {
        this.defaultCountry = defaultCountry;
    }

    public String getForcedCountry() {
        return forcedCountry;
    }

    public void setForcedCountry(String forcedCountry) {
        this.forcedCountry = forcedCountry;
    }

    public String getMinimumMatchScore() {
        return minimumMatchScore;
    }

    public void setMinimumMatchScore(String minimumMatchScore) {
        this.minimumMatchScore = minimumMatchScore;
    }

    public boolean isSecureMode() {
        return isSecureMode;
    }

    public void setSecureMode(boolean isSecureMode) {
        this.isSecureMode = isSecureMode;
    }

    public int getQueryInterval() {
        return queryInterval;
    }

    /**
     * Stored as given; zero or negative intervals are not rejected here.
     */
    public void setQueryInterval(int queryInterval) {
        this.queryInterval = queryInterval;
    }

    public int getTrialLimit() {
        return trialLimit;
    }

    /**
     * Defaults to 10 retries; the value is not bounded here.
     */
    public void setTrialLimit(int trialLimit) {
        this.trialLimit = trialLimit;
    }

    public int getTrialInterval() {
        return trialInterval;
    }

    public void setTrialInterval(int trialInterval) {
        this.trialInterval = trialInterval;
    }

    public int getTerminationWaitingSeconds() {
        return terminationWaitingSeconds;
    }

    /**
     * The value is in seconds, unlike the interval fields, which state no unit.
     */
    public void setTerminationWaitingSeconds(int terminationWaitingSeconds) {
        this.terminationWaitingSeconds = terminationWaitingSeconds;
    }

    public int getOutputHandlerTerminationDelay() {
        return outputHandlerTerminationDelay;
    }

    public void setOutputHandlerTerminationDelay(int outputHandlerTerminationDelay) {
        this.outputHandlerTerminationDelay = outputHandlerTerminationDelay;
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public String getProcessingMode() {
        return processingMode;
    }

    public void setProcessingMode(String processingMode) {
        this.processingMode = processingMode;
    }

    public int getBatchSize() {
        return batchSize;
    }

    public void setBatchSize(int batchSize) {
        this.batchSize = batchSize;
    }

    public Set<String> getAdditionalOutputColumnSet() {
        return additionalOutputColumnSet;
    }

    /**
     * Stores the caller's set reference itself, so later changes to that set show through this
     * config.
     */
    public void setAdditionalOutputColumnSet(Set<String> additionalOutputColumnSet) {
        this.additionalOutputColumnSet = additionalOutputColumnSet;
    }

    public BatchLoqateAPIParameters getLoqateBatchParameters() {
        return loqateBatchParameters;
    }

    /**
     * Replaces the default instance; passing null makes the getter return null.
     */
    public void setLoqateBatchParameters(BatchLoqateAPIParameters loqateBatchParameters) {
        this.loqateBatchParameters = loqateBatchParameters;
    }

    public boolean isMockupMode() {
        return mockupMode;
    }

    public void setMockupMode(boolean mockupMode) {
        this.mockupMode = mockupMode;
    }

    public int getBatchId() {
        return batchId;
    }

    public void setBatchId(int batchId) {
        this.batchId = batchId;
    }

    public int getMinimumVerificationLevel() {
        return minimumVerificationLevel;
    }

    public void setMinimumVerificationLevel(int minimumVerificationLevel) {
        this.minimumVerificationLevel = minimumVerificationLevel;
    }

    public QASClientOnDemand getQasClientOnDemand() {
        return qasClientOnDemand;
    }

    public void setQasClientOnDemand(QASClientOnDemand qasClientOnDemand) {
        this.qasClientOnDemand = qasClientOnDemand;
    }
}
