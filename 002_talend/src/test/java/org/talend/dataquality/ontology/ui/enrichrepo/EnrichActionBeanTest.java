/*
 * Tests that EnrichActionBean offers each column the enrichment actions that its recognised
 * category and matched attribute allow, keeps an action once chosen, and defaults to doing
 * nothing. The category, attribute and action beans are joined through one SemanticAggregatedBean
 * keyed by column index.
 */
package org.talend.dataquality.ontology.ui.enrichrepo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.talend.dataquality.ontology.ui.datamodel.CategoryData;
import org.talend.dataquality.ontology.ui.datamodel.EnrichmentActionData;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.MatchedAttributeData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.exploredata.CategoryRecognitionBean;
import org.talend.dataquality.ontology.ui.mapontology.MatchedAttributeBean;
import org.talend.dataquality.semantic.sampling.SemanticCategory;

public class EnrichActionBeanTest {

    /**
     * Keys the rows by column index 0, 1 and so on; each holds a mutable list containing that
     * column's single item.
     */
    private static Map<Integer, List<ISemanticData>> rows(ISemanticData... perColumn) {
        Map<Integer, List<ISemanticData>> rows = new HashMap<>();
        for (int i = 0; i < perColumn.length; i++) {
            rows.put(i, new ArrayList<>(Arrays.asList(perColumn[i])));
        }
        return rows;
    }

    /**
     * Turns the actions offered for a column into their enums, in list order, so whole lists can
     * be compared.
     */
    private static List<EnrichActionEnum> actions(EnrichActionBean<Integer> bean, int column) {
        List<EnrichActionEnum> actions = new ArrayList<>();
        for (ISemanticData action : bean.getCategoryList(column)) {
            actions.add(((EnrichmentActionData) action).getActionDisplayName().getActionEnum());
        }
        return actions;
    }

    @Test
    public void testActionsOfAColumnDependOnItsCategoryAndMatchedAttribute() {
        // column 0 "cty": category City, attribute town; column 1 "code": neither
        SemanticAggregatedBean<Integer> aggregated = new SemanticAggregatedBean<>();
        // Column 0 is recognised as City and column 1 has an empty category, which stands for
        // none.
        aggregated.addCategoryRecognitionBean(new CategoryRecognitionBean<>(rows(
                new CategoryData(new SemanticCategory("CITY", "City", 8, 80.0)),
                new CategoryData(new SemanticCategory("", "", 0, 0.0)))));
        aggregated.addAttributeBean(new MatchedAttributeBean<>(rows(new MatchedAttributeData("town"),
                new MatchedAttributeData(""))));
        // The column names passed here, cty and code, are the ones that the action texts quote.
        EnrichActionBean<Integer> bean = new EnrichActionBean<>(aggregated, new String[] { "cty", "code" });
        aggregated.addActionsCategoryBean(bean);

        // With both a category and an attribute, all six actions are offered; with neither, only
        // doing nothing and adding the column name as a new attribute remain.
        Assert.assertEquals(Arrays.asList(EnrichActionEnum.DO_NOTHING, EnrichActionEnum.ADD_COLNAME_AS_NEW_ATTR,
                EnrichActionEnum.ADD_MEANING_AS_NEW_ATTR, EnrichActionEnum.ADD_COLNAME_AS_SYN,
                EnrichActionEnum.ADD_MEANING_AS_SYN, EnrichActionEnum.ADD_BOTH_AS_SYN), actions(bean, 0));
        Assert.assertEquals(Arrays.asList(EnrichActionEnum.DO_NOTHING, EnrichActionEnum.ADD_COLNAME_AS_NEW_ATTR),
                actions(bean, 1));
        // an action chosen before any read is kept
        ISemanticData chosen = bean.getCategoryList(0).get(5);
        // Index 5 is ADD_BOTH_AS_SYN, whose text is checked at the end.
        bean.setCategory(0, chosen);
        Assert.assertSame(chosen, bean.getCategory(0));
        // nothing chosen yet: do nothing
        Assert.assertEquals(EnrichActionEnum.DO_NOTHING,
                ((EnrichmentActionData) bean.getCategory(1)).getActionDisplayName().getActionEnum());
        // The text quotes the column name, the category's label City rather than its ID CITY, and
        // the matched attribute town.
        Assert.assertEquals("Add column name \"cty\" and category \"City\" as synonym of \"town\"",
                bean.getCategoryList(0).get(5).getContent());
    }
}
