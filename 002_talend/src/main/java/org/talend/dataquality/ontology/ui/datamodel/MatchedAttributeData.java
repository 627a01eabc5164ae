package org.talend.dataquality.ontology.ui.datamodel;

/**
 * The name of an ontology attribute matched with a column ("" when the column matches none).
 */
public class MatchedAttributeData implements ISemanticData {

    private final String data;

    public MatchedAttributeData(String data) {
        this.data = data;
    }

    @Override
    public ISemanticData clone() {
        return new MatchedAttributeData(data);
    }

    @Override
    public String getContent() {
        return data;
    }

    @Override
    public String toString() {
        return data;
    }

    @Override
    public void setTextFieldValue(boolean textFieldValue) {
        // an attribute name is always shown as text
    }
}
