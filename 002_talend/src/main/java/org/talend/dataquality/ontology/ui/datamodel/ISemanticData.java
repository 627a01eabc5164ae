/*
 * Common cell value for the semantic discovery rows: copyable, with text content and a text-field
 * flag.
 */
package org.talend.dataquality.ontology.ui.datamodel;

public interface ISemanticData {

    public ISemanticData clone();

    public String getContent();
    
    public void setTextFieldValue(boolean textFiledValue);

}
