/*
 * Carries a set of text values describing a run and its heat map, and maps them to and from XML
 * with JAXB. The values are a job name, a title, a heat map path, a lower, upper and step triple
 * for numTrees and one for maxDepth, further settings, and bestNumTrees, bestMaxDepth and
 * modelQuality. Every property is a String with the same name as a property of HeatMapParameters,
 * where most are numbers. Any parsing or formatting therefore happens outside this class, which
 * neither validates nor converts.
 */
package org.talend.dataquality.reconciliation.visualization.heatmap.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The document root is written as an element named infos; with FIELD access JAXB binds every
 * non-static, non-transient field directly, so each private field below becomes a child element
 * named after the field, renaming a field changes the XML, and the getters and setters play no
 * part in the mapping.
 */
@XmlRootElement(name = "infos")
@XmlAccessorType(XmlAccessType.FIELD)
public class HeatMapInfos {

    /**
     * Kept as free text with no time format checked here; a null value, the default, leaves the
     * element out of the XML.
     */
    private String executionHour;

    private String jobName;

    private String title;

    private String heatMapPath;

    /**
     * These three describe one range as strings; nothing here checks that they parse as numbers,
     * that the lower bound does not exceed the upper one, or that the step is positive.
     */
    private String numTreesLower;

    private String numTreesUpper;

    private String numTreesStep;

    /**
     * Same lower, upper and step layout as the numTrees triple above, with the same lack of
     * checks.
     */
    private String maxDepthLower;

    private String maxDepthUpper;

    private String maxDepthStep;

    private String numFolds;

    private String evaluationMetric;

    private String maxTokenPhoneticComparison;

    private String subsamplingRate;

    private String featureSubsetStrategy;

    private String maxBins;

    private String minInfoGain;

    private String minInstancesPerNode;

    private String impurity;

    /**
     * Kept apart from the ranges above; nothing here checks that these values lie within them.
     */
    private String bestNumTrees;

    private String bestMaxDepth;

    private String modelQuality;

    public String getExecutionHour() {
        return executionHour;
    }

    public void setExecutionHour(String executionHour) {
        this.executionHour = executionHour;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeatMapPath() {
        return heatMapPath;
    }

    public void setHeatMapPath(String heatMapPath) {
        this.heatMapPath = heatMapPath;
    }

    public String getNumTreesLower() {
        return numTreesLower;
    }

    public void setNumTreesLower(String numTreesLower) {
        this.numTreesLower = numTreesLower;
    }

    public String getNumTreesUpper() {
        return numTreesUpper;
    }

    public void setNumTreesUpper(String numTreesUpper) {
        this.numTreesUpper = numTreesUpper;
    }

    public String getNumTreesStep() {
        return numTreesStep;
    }

    public void setNumTreesStep(String numTreesStep) {
        this.numTreesStep = numTreesStep;
    }

    public String getMaxDepthLower() {
        return maxDepthLower;
    }

    public void setMaxDepthLower(String maxDepthLower) {
        this.maxDepthLower = maxDepthLower;
    }

    public String getMaxDepthUpper() {
        return maxDepthUpper;
    }

    public void setMaxDepthUpper(String maxDepthUpper) {
        this.maxDepthUpper = maxDepthUpper;
    }

    public String getMaxDepthStep() {
        return maxDepthStep;
    }

    public void setMaxDepthStep(String maxDepthStep) {
        this.maxDepthStep = maxDepthStep;
    }

    public String getNumFolds() {
        return numFolds;
    }

    public void setNumFolds(String numFolds) {
        this.numFolds = numFolds;
    }

    public String getEvaluationMetric() {
        return evaluationMetric;
    }

    public void setEvaluationMetric(String evaluationMetric) {
        this.evaluationMetric = evaluationMetric;
    }

    public String getMaxTokenPhoneticComparison() {
        return maxTokenPhoneticComparison;
    }

    public void setMaxTokenPhoneticComparison(String maxTokenPhoneticComparison) {
        this.maxTokenPhoneticComparison = maxTokenPhoneticComparison;
    }

    public String getSubsamplingRate() {
        return subsamplingRate;
    }

    public void setSubsamplingRate(String subsamplingRate) {
        this.subsamplingRate = subsamplingRate;
    }

    public String getFeatureSubsetStrategy() {
        return featureSubsetStrategy;
    }

    public void setFeatureSubsetStrategy(String featureSubsetStrategy) {
        this.featureSubsetStrategy = featureSubsetStrategy;
    }

    public String getMaxBins() {
        return maxBins;
    }

    public void setMaxBins(String maxBins) {
        this.maxBins = maxBins;
    }

    public String getMinInfoGain() {
        return minInfoGain;
    }

    public void setMinInfoGain(String minInfoGain) {
        this.minInfoGain = minInfoGain;
    }

    public String getMinInstancesPerNode() {
        return minInstancesPerNode;
    }

    public void setMinInstancesPerNode(String minInstancesPerNode) {
        this.minInstancesPerNode = minInstancesPerNode;
    }

    public String getImpurity() {
        return impurity;
    }

    public void setImpurity(String impurity) {
        this.impurity = impurity;
    }

    public String getBestNumTrees() {
        return bestNumTrees;
    }

    public void setBestNumTrees(String bestNumTrees) {
        this.bestNumTrees = bestNumTrees;
    }

    public String getBestMaxDepth() {
        return bestMaxDepth;
    }

    public void setBestMaxDepth(String bestMaxDepth) {
        this.bestMaxDepth = bestMaxDepth;
    }

    public String getModelQuality() {
        return modelQuality;
    }

    public void setModelQuality(String modelQuality) {
        this.modelQuality = modelQuality;
    }
}
