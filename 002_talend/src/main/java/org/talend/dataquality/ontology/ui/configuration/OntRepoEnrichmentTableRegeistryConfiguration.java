/*
 * Configures editing of the enrichment table with two registrations that carry no label, so they
 * apply to every cell. A RowEditable built with only ACTION_ROW gives the editable rule. The combo
 * box builds its choices from the action-row bean of the shared topRows list when it opens. A
 * later change to that list therefore shows on the next edit.
 */
package org.talend.dataquality.ontology.ui.configuration;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.edit.editor.IComboBoxDataProvider;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.mapping.edit.rule.RowEditable;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

/**
 * Editing of the enrichment table: only the action row (category, attribute, action) is edited, with a combo box of
 * the actions that the column's category and attribute allow.
 */
public class OntRepoEnrichmentTableRegeistryConfiguration extends AbstractRegistryConfiguration {

    /**
     * Used both as the row index given to RowEditable and as the index into topRows. topRows must
     * therefore hold at least three beans before a combo is opened.
     */
    private static final int ACTION_ROW = 2;

    /**
     * Kept by reference, not copied, so the combo reads the list as it is at edit time.
     */
    private final List<ISemanticDiscoveryBean<Integer, ISemanticData>> topRows;

    public OntRepoEnrichmentTableRegeistryConfiguration(List<ISemanticDiscoveryBean<Integer, ISemanticData>> topRows) {
        this.topRows = topRows;
    }

    @Override
    public void configureRegistry(IConfigRegistry configRegistry) {
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
                new RowEditable(new Integer[] { ACTION_ROW }));
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, new ComboBoxCellEditor(
                new IComboBoxDataProvider() {

                    @Override
                    public List<?> getValues(int columnIndex, int rowIndex) {
                        // rowIndex is ignored; the choices depend only on the column, taken from
                        // the action-row bean.
                        List<ISemanticData> actions = topRows.get(ACTION_ROW).getCategoryList(columnIndex);
                        // A column without a category list gets an empty list of choices, never
                        // null.
                        return actions == null ? new ArrayList<>() : actions;
                    }
                }));
    }
}
