/*
 * Builds the merged table from the top-row beans and the sampled rows. It then adds one registry
 * configuration that puts a combo box editor on every cell labelled ROW_EDITABLE_LABEL. Subclasses
 * shape the table through three hooks: getTopRows picks the beans forming the top rows, isFreeEdit
 * says whether typed text is accepted, and addTopConfigLables sets the labels of top cells. The
 * combo reads its choices from topEventList when it opens, so replacing an element of that list
 * changes the choices without rebuilding the table.
 */
package org.talend.dataquality.ontology.ui.exploredata;

import ca.odell.glazedlists.GlazedLists;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.ComboBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.swt.widgets.Composite;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.enrichrepo.EnrichOntRepoColumnAccessor;
import org.talend.dataquality.ontology.ui.enrichrepo.EnrichOntRepoDataProvider;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;
import org.talend.dataquality.ontology.ui.nattable.SemanticDiscoveryNatTable;

/**
 * Table of the explore data page: one top row, the category recognised in each column (a combo box of the candidates
 * over the threshold, in which another name may be typed), over the sampled rows.
 */
public class CategoryRecognitionTable extends SemanticDiscoveryNatTable {

    /**
     * The same constant is used by the label accumulators and by the editor registration. This
     * keeps the editable cells and their editor matched.
     */
    protected static final String ROW_EDITABLE_LABEL = "RowEditAble"; //$NON-NLS-1$

    @Override
    public void createTable(SemanticAggregatedBean<Integer> inputDataTop, List<Object[]> inputDataBottom, Composite parent,
            String[] columnProperties, IWizard wizard) {
        // Wrapping the top rows in one event list lets the data provider and the combo lookup work
        // on the same elements.
        topEventList = GlazedLists.eventList(getTopRows(inputDataTop));
        EnrichOntRepoDataProvider topDataProvider = new EnrichOntRepoDataProvider(topEventList,
                new EnrichOntRepoColumnAccessor(columnProperties));
        natTable = createMergeTable(inputDataTop, inputDataBottom, parent, columnProperties, topDataProvider, wizard);
        // This configuration has to be added before natTable.configure() below, which applies the
        // added configurations.
        natTable.addConfiguration(new AbstractRegistryConfiguration() {

            @Override
            public void configureRegistry(IConfigRegistry configRegistry) {
                // The editor's row index picks the top-row bean, and its column index picks that
                // column's candidate list.
                ComboBoxCellEditor editor = new ComboBoxCellEditor(
                        (columnIndex, rowIndex) -> topEventList.get(rowIndex).getCategoryList(columnIndex));
                // Read once when the registry is configured, so a subclass's answer holds for the
                // whole life of the table.
                editor.setFreeEdit(isFreeEdit());
                // Both registrations are tied to the EDIT mode and the editable label, so cells
                // without the label keep the default, non-editable behaviour.
                configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE,
                        IEditableRule.ALWAYS_EDITABLE, DisplayMode.EDIT, ROW_EDITABLE_LABEL);
                configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, editor, DisplayMode.EDIT,
                        ROW_EDITABLE_LABEL);
            }
        });
        natTable.configure();
        // Called after configure(), once the table exists.
        setNatTableFont();
    }

    /**
     * The top rows, in the order of the aggregated bean's slots.
     */
    protected List<ISemanticDiscoveryBean<Integer, ISemanticData>> getTopRows(SemanticAggregatedBean<Integer> inputDataTop) {
        // A new mutable list on each call. OntologyMappingTable appends its matched-attribute bean
        // to it, which becomes top row 1.
        List<ISemanticDiscoveryBean<Integer, ISemanticData>> rows = new ArrayList<>();
        rows.add(inputDataTop.getCategoryRecognitionBean());
        return rows;
    }

    /**
     * A category may be typed; an attribute must be one of the concept's.
     */
    protected boolean isFreeEdit() {
        // With free edit on, the combo accepts text that is not among the candidates.
        return true;
    }

    /**
     * rowPosition is not read here, so every top cell of a column gets the same labels.
     */
    @Override
    protected IConfigLabelAccumulator addTopConfigLables(final SemanticAggregatedBean<Integer> inputDataTop) {
        return new IConfigLabelAccumulator() {

            @Override
            public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
                // a typed category that is not one of the candidates is shown as edited
                if (isFoundEditedName(columnPosition, inputDataTop.getCategoryRecognitionBean())) {
                    // The gray label is given when isFoundEditedName is true; otherwise the cell
                    // gets the edited-name label.
                    configLabels.addLabel(CELL_GRAY_LABEL);
                } else {
                    configLabels.addLabel(EDITED_NAME_LABEL);
                }
                // Added in both branches, so every top cell can open the combo whichever colour
                // label it got.
                configLabels.addLabel(ROW_EDITABLE_LABEL);
            }
        };
    }
}
