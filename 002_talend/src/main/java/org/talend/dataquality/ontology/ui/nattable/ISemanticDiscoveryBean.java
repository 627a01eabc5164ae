package org.talend.dataquality.ontology.ui.nattable;

import java.util.List;

/**
 * Gives access to the semantic category of table rows.
 * 
 * @param <T> The row type.
 * @param <K> The category type.
 */
public interface ISemanticDiscoveryBean<T, K> {

    /**
     * This method returns a Category based on the row "rowT" value related to a certain semantic scope.
     * In other words the category depends on the column value "rowT" that is evaluated.
     * 
     * @param rowT The Row element
     * @return Category
     */
    K getCategory(T rowT);

    /**
     * Gets the list of possible category values for the given row.
     * 
     * @param rowT
     * @return List<K>
     */
    List<K> getCategoryList(T rowT);

    /**
     * Sets the category of the given row.
     * 
     * @param rowT
     * @param value The Category to set
     */
    void setCategory(T rowT, K value);
}
