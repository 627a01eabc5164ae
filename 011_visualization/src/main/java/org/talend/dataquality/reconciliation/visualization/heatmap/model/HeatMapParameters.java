/*
 * Holds the same named settings as HeatMapInfos but typed as int, double or String: a lower, upper
 * and step triple for numTrees and one for maxDepth, further settings, and bestNumTrees,
 * bestMaxDepth and modelQuality. It is a plain mutable bean with no annotations, constructors or
 * checks. Every setter stores its argument as given, and any field never set keeps the Java
 * default of 0, 0.0 or null.
 */
package org.talend.dataquality.reconciliation.visualization.heatmap.model;

public class HeatMapParameters {

    /**
     * None of the setters rejects a step of 0 or below, or a lower bound above the upper one; a
     * triple that is never set reads as 0, 0, 0.
     */
    private int numTreesLower;

    private int numTreesUpper;

    private int numTreesStep;

    private int maxDepthLower;

    private int maxDepthUpper;

    private int maxDepthStep;

    private int numFolds;

    /**
     * Strings are stored as given with no check against a set of allowed names; if never set they
     * are null rather than empty.
     */
    private String evaluationMetric;

    private int maxTokenPhoneticComparison;

    /**
     * Any double, including a negative value or NaN, is stored as given.
     */
    private double subsamplingRate;

    private String featureSubsetStrategy;

    private int maxBins;

    private double minInfoGain;

    private int minInstancesPerNode;

    private String impurity;

    /**
     * Separate from the ranges above, with no check that they fall within them; 0 until set.
     */
    private int bestNumTrees;

    private int bestMaxDepth;

    /**
     * Reads 0.0 until set, which cannot be told apart from a value actually set to zero.
     */
    private double modelQuality;

    public int getNumTreesLower() {
        return numTreesLower;
    }

    public void setNumTreesLower(int numTreesLower) {
        this.numTreesLower = numTreesLower;
    }

    public int getNumTreesUpper() {
        return numTreesUpper;
    }

    public void setNumTreesUpper(int numTreesUpper) {
        this.numTreesUpper = numTreesUpper;
    }

    public int getNumTreesStep() {
        return numTreesStep;
    }

    public void setNumTreesStep(int numTreesStep) {
        this.numTreesStep = numTreesStep;
    }

    public int getMaxDepthLower() {
        return maxDepthLower;
    }

    public void setMaxDepthLower(int maxDepthLower) {
        this.maxDepthLower = maxDepthLower;
    }

    public int getMaxDepthUpper() {
        return maxDepthUpper;
    }

    public void setMaxDepthUpper(int maxDepthUpper) {
        this.maxDepthUpper = maxDepthUpper;
    }

    public int getMaxDepthStep() {
        return maxDepthStep;
    }

    public void setMaxDepthStep(int maxDepthStep) {
        this.maxDepthStep = maxDepthStep;
    }

    public int getNumFolds() {
        return numFolds;
    }

    public void setNumFolds(int numFolds) {
        this.numFolds = numFolds;
    }

    public String getEvaluationMetric() {
        return evaluationMetric;
    }

    public void setEvaluationMetric(String evaluationMetric) {
        this.evaluationMetric = evaluationMetric;
    }

    public int getMaxTokenPhoneticComparison() {
        return maxTokenPhoneticComparison;
    }

    public void setMaxTokenPhoneticComparison(int maxTokenPhoneticComparison) {
        this.maxTokenPhoneticComparison = maxTokenPhoneticComparison;
    }

    public double getSubsamplingRate() {
        return subsamplingRate;
    }

    public void setSubsamplingRate(double subsamplingRate) {
        this.subsamplingRate = subsamplingRate;
    }

    public String getFeatureSubsetStrategy() {
        return featureSubsetStrategy;
    }

    public void setFeatureSubsetStrategy(String featureSubsetStrategy) {
        this.featureSubsetStrategy = featureSubsetStrategy;
    }

    public int getMaxBins() {
        return maxBins;
    }

    public void setMaxBins(int maxBins) {
        this.maxBins = maxBins;
    }

    public double getMinInfoGain() {
        return minInfoGain;
    }

    public void setMinInfoGain(double minInfoGain) {
        this.minInfoGain = minInfoGain;
    }

    public int getMinInstancesPerNode() {
        return minInstancesPerNode;
    }

    public void setMinInstancesPerNode(int minInstancesPerNode) {
        this.minInstancesPerNode = minInstancesPerNode;
    }

    public String getImpurity() {
        return impurity;
    }

    public void setImpurity(String impurity) {
        this.impurity = impurity;
    }

    public int getBestNumTrees() {
        return bestNumTrees;
    }

    public void setBestNumTrees(int bestNumTrees) {
        this.bestNumTrees = bestNumTrees;
    }

    public int getBestMaxDepth() {
        return bestMaxDepth;
    }

    public void setBestMaxDepth(int bestMaxDepth) {
        this.bestMaxDepth = bestMaxDepth;
    }

    public double getModelQuality() {
        return modelQuality;
    }

    public void setModelQuality(double modelQuality) {
        this.modelQuality = modelQuality;
    }


}
