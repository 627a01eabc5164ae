/*
 * Supplies the enrichment-action row of the discovery table: the chosen action for each column,
 * and the actions a column may offer. Chosen actions live in a lazily created map, and reading a
 * column with no entry stores and returns Do nothing. The offered list depends on the column's
 * name and on the same column's cells in the category and matched-attribute rows of the shared
 * SemanticAggregatedBean. Slots 0 and 1 must therefore be filled before a list is requested.
 */
package org.talend.dataquality.ontology.ui.enrichrepo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.ontology.ui.datamodel.EnrichmentActionData;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

public class EnrichActionBean<T> implements ISemanticDiscoveryBean<T, ISemanticData> {

    private Map<T, ISemanticData> currentValueMap = null;

    private SemanticAggregatedBean<T> seamAggrBean;
    /**
     * Column names by column position; the key given to getCategoryList indexes into this array.
     */
    private String[] columnProperties;

    public EnrichActionBean(SemanticAggregatedBean<T> seamAggrBean, String[] columnProperties) {
        this.seamAggrBean = seamAggrBean;
        this.columnProperties = columnProperties;
    }

    @Override
    public ISemanticData getCategory(T key) {
        // The map is created on first read or first write.
        if (currentValueMap == null)
            currentValueMap = new HashMap<>();
        // Missing or null entries become a stored Do nothing action, so repeated reads return the
        // same object and a cleared cell shows Do nothing again.
        if (currentValueMap.get(key) == null) {
            EnrichActionDisplayName actionDisplayName = new EnrichActionDisplayName(EnrichActionEnum.DO_NOTHING,
                    EnrichActionEnum.DO_NOTHING.getName(), null, null, null, null);
            currentValueMap.put(key, new EnrichmentActionData(actionDisplayName));
        }
        return currentValueMap.get(key);
    }

    @Override
    public List<ISemanticData> getCategoryList(T key) {
        List<ISemanticData> actionList = new ArrayList<ISemanticData>();
        // Keys must be Integer column indexes here, as the table's column accessor passes them.
        Integer index = (Integer) key;
        // Without the aggregated bean, without the column names, or with an index past their end,
        // only Do nothing is offered.
        if (seamAggrBean != null && columnProperties != null && columnProperties.length > index) {
            String columnName = columnProperties[index];
            ISemanticData currentMeaning = seamAggrBean.getCategoryRecognitionBean().getCategory(key);
            ISemanticData currentSemantic = seamAggrBean.getMatchedAttributeBean().getCategory(key);
            actionList = dynamicCategoryList(columnName, currentMeaning, currentSemantic);
        } else {
            EnrichActionDisplayName actionDisplayName = new EnrichActionDisplayName(EnrichActionEnum.DO_NOTHING,
                    EnrichActionEnum.DO_NOTHING.getName(), null, null, null, null);
            actionList.add(new EnrichmentActionData(actionDisplayName));
        }

        return actionList;
    }

    /**
     * Example: column city with an empty category and matched attribute town gives three entries:
     * Do nothing, Add column name "city" as new attribute, and Add column name "city" as synonym
     * of "town".
     */
    private List<ISemanticData> dynamicCategoryList(String columnName, ISemanticData currentMeaning,
            ISemanticData currentSemantic) {
        List<ISemanticData> actionList = new ArrayList<ISemanticData>();
        // Walks the constants in declaration order, so the offered list keeps that order; the
        // non-selectable heading constants are skipped.
        for (EnrichActionEnum eunm : EnrichActionEnum.values()) {
            EnrichActionDisplayName actionDisplayName = null;
            if (eunm.isSelectable()) {
                switch (eunm) {
                // Always offered, since it needs only the column name.
                case ADD_COLNAME_AS_NEW_ATTR:
                    actionDisplayName = new EnrichActionDisplayName(eunm, "Add column name ", " as new attribute",
                            columnName, null, null);
                    break;
                case ADD_MEANING_AS_NEW_ATTR:
                    if (!StringUtils.isEmpty(currentMeaning.getContent())) {
                        actionDisplayName = new EnrichActionDisplayName(eunm, "Add category ", " as new attribute", null,
                                currentMeaning.getContent(), null);
                        actionDisplayName.toString();
                    }
                    break;
                case ADD_COLNAME_AS_SYN:
                    // Needs a non-empty matched attribute from row 1, which becomes the synonym
                    // target.
                    if (!StringUtils.isEmpty(currentSemantic.getContent())) {
                        actionDisplayName = new EnrichActionDisplayName(eunm, "Add column name ", " as synonym of ",
                                columnName, null, currentSemantic.getContent());
                    }
                    break;
                case ADD_MEANING_AS_SYN:
                    // This case and ADD_BOTH_AS_SYN both need a non-empty category and a non-empty
                    // matched attribute.
                    if (!StringUtils.isEmpty(currentMeaning.getContent())
                            && !StringUtils.isEmpty(currentSemantic.getContent())) {
                        actionDisplayName = new EnrichActionDisplayName(eunm, "Add category ", " as synonym of ", null,
                                currentMeaning.getContent(), currentSemantic.getContent());
                    }
                    break;
                case ADD_BOTH_AS_SYN:
                    if (!StringUtils.isEmpty(currentMeaning.getContent())
                            && !StringUtils.isEmpty(currentSemantic.getContent())) {
                        actionDisplayName = new EnrichActionDisplayName(eunm, "Add column name ", " as synonym of ",
                                columnName, currentMeaning.getContent(), currentSemantic.getContent());
                    }
                    break;
                // Among the selectable constants only DO_NOTHING reaches here; its label is just
                // its display text.
                default:
                    actionDisplayName = new EnrichActionDisplayName(eunm, eunm.getName(), null, null, null, null);
                }
                if (actionDisplayName != null) {
                    actionList.add(new EnrichmentActionData(actionDisplayName));
                }
            }

        }

        return actionList;
    }

    @Override
    public void setCategory(T key, ISemanticData value) {
        if (currentValueMap == null)
            currentValueMap = new HashMap<>();
        // Stores the value as given, null included; a null later reads back as Do nothing.
        currentValueMap.put(key, value);
    }
}
