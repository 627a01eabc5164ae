/*
 * Wraps a SemanticCategory as an ISemanticData cell value: the category's semantic name is the
 * cell content, and clone and the text-field flag are passed on to the wrapped category.
 */
package org.talend.dataquality.ontology.ui.datamodel;

import org.talend.dataquality.semantic.sampling.SemanticCategory;

public class CategoryData  implements ISemanticData{

  private SemanticCategory semanticCategory = null;
  
  public CategoryData(SemanticCategory semanticCategory){
      this.semanticCategory = semanticCategory;
  }
  
  public SemanticCategory getSemanticCategory() {
      return semanticCategory;
  }

  public void setSemanticCategory(SemanticCategory semanticCategory) {
      this.semanticCategory = semanticCategory;
  }

  @Override
  public ISemanticData clone() {
      return new CategoryData(semanticCategory.clone());
  }

  @Override
  public String toString() {
      return semanticCategory.toString();
  }

  @Override
  public String getContent() {
      // Content is the semantic name alone; EnrichActionBean reads it through ISemanticData to
      // fill the category part of its action labels.
      return semanticCategory.getSemanticName();
  }
  
  @Override
  public void setTextFieldValue(boolean textFieldValue){
      semanticCategory.setTextFieldValue(textFieldValue); 
  }
}
