/*
 * Holds the three row beans of the semantic discovery table in one list with fixed slots: category
 * recognition at 0, matched attributes at 1 and enrichment actions at 2. Each add method replaces
 * its slot when the list already reaches it and otherwise appends. Each getter returns null while
 * the list is too short, and otherwise casts the slot to its type. EnrichOntRepoNatTable reads the
 * slots in that order to build its top rows, and EnrichActionBean reads slots 0 and 1 to choose
 * which actions to offer.
 */
package org.talend.dataquality.ontology.ui.datamodel;

import java.util.ArrayList;
import java.util.List;

import org.talend.dataquality.ontology.ui.enrichrepo.EnrichActionBean;
import org.talend.dataquality.ontology.ui.exploredata.CategoryRecognitionBean;
import org.talend.dataquality.ontology.ui.mapontology.MatchedAttributeBean;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

public class SemanticAggregatedBean<T> {

    private List<ISemanticDiscoveryBean<T, ISemanticData>> beanContentLs = null;

    public SemanticAggregatedBean(MatchedAttributeBean<T> attributeBean, EnrichActionBean<T> enrichActionBean,
            CategoryRecognitionBean<T> categoryRecognitionBean) {
        // Fills the slots in slot order, which differs from the parameter order.
        beanContentLs = new ArrayList<>();
        beanContentLs.add(categoryRecognitionBean);
        beanContentLs.add(attributeBean);
        beanContentLs.add(enrichActionBean);
    }

    public SemanticAggregatedBean() {
        beanContentLs = new ArrayList<>();
    }

    /**
     * Sets the category recognition bean at position 0.
     * 
     * @param categoryRecognitionBean
     */
    public void addCategoryRecognitionBean(CategoryRecognitionBean<T> categoryRecognitionBean) {
        // Replaces only when slot 0 exists; on an empty list the append lands at 0 anyway.
        if (beanContentLs.size() > 0) {
            beanContentLs.remove(0);
            beanContentLs.add(0, categoryRecognitionBean);
        } else {
            beanContentLs.add(categoryRecognitionBean);
        }

    }

    /**
     * Getter for categoryRecognitionBean.
     * 
     * @return categoryRecognitionBean
     */
    public CategoryRecognitionBean<T> getCategoryRecognitionBean() {
        if (beanContentLs.size() > 0) {
            return (CategoryRecognitionBean<T>) beanContentLs.get(0);
        } else {
            return null;
        }
    }

    /**
     * Sets the matched attribute bean at position 1.
     * 
     * @param matchedAttributeBean
     */
    public void addAttributeBean(MatchedAttributeBean<T> matchedAttributeBean) {
        // On a list shorter than two the bean is appended at the end, so it reaches slot 1 only if
        // slot 0 is already filled; on an empty list it lands at 0.
        if (beanContentLs.size() > 1) {
            beanContentLs.remove(1);
            beanContentLs.add(1, matchedAttributeBean);
        } else {
            beanContentLs.add(matchedAttributeBean);
        }
    }

    /**
     * Getter for matchedAttributeBean.
     * 
     * @return matchedAttributeBean
     */
    public MatchedAttributeBean<T> getMatchedAttributeBean() {
        if (beanContentLs.size() > 1) {
            return (MatchedAttributeBean<T>) beanContentLs.get(1);
        } else {
            return null;
        }

    }

    /**
     * Sets the enrich actions bean at position 2.
     * 
     * @param actionsCategoryBean
     */
    public void addActionsCategoryBean(EnrichActionBean<T> actionsCategoryBean) {
        // Same rule: the append reaches slot 2 only when slots 0 and 1 are already filled.
        if (beanContentLs.size() > 2) {
            beanContentLs.remove(2);
            beanContentLs.add(2, actionsCategoryBean);
        } else {
            beanContentLs.add(actionsCategoryBean);
        }

    }

    /**
     * Getter for enrichActionsBean.
     * 
     * @return enrichActionsBean
     */
    public EnrichActionBean<T> getEnrichActionsBean() {
        if (beanContentLs.size() > 2) {
            return (EnrichActionBean<T>) beanContentLs.get(2);
        } else {
            return null;
        }
    }

    /**
     * Getter for beanContentLs.
     * 
     * @return the beanContentLs
     */
    public List<ISemanticDiscoveryBean<T, ISemanticData>> getBeanContentLs() {
        // Returns the list itself, so changes to it move or replace the slots the getters read.
        return beanContentLs;
    }

}
