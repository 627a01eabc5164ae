// Stand-in for the DQ semantic library's SemanticCategory: a category recognised in a column and how often.
package org.talend.dataquality.semantic.sampling;

public class SemanticCategory implements Cloneable {

    private final String categoryId;

    private final String semanticName;

    private final long count;

    private final double frequency;

    private boolean textFieldValue;

    public SemanticCategory(String categoryId, String semanticName, long count, double frequency) {
        this.categoryId = categoryId;
        this.semanticName = semanticName;
        this.count = count;
        this.frequency = frequency;
    }

    public String getSemanticName() {
        return semanticName;
    }

    /** The share of the sampled values in the category, in percent. */
    public double getFrequency() {
        return frequency;
    }

    /** Whether the category is shown as plain text (its name) or with its frequency. */
    public void setTextFieldValue(boolean textFieldValue) {
        this.textFieldValue = textFieldValue;
    }

    @Override
    public SemanticCategory clone() {
        SemanticCategory copy = new SemanticCategory(categoryId, semanticName, count, frequency);
        copy.textFieldValue = textFieldValue;
        return copy;
    }

    @Override
    public String toString() {
        return textFieldValue || semanticName.isEmpty() ? semanticName : semanticName + " (" + frequency + "%)";
    }
}
