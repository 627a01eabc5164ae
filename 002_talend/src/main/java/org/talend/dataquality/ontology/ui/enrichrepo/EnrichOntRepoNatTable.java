/*
 * Builds the ontology-enrichment table: a top part with three rows (category, matched attributes
 * and enrichment actions) taken from a SemanticAggregatedBean, merged with the bottom data rows.
 * createTable passes the rows through the column accessor and data provider to the inherited
 * merge-table builder, then adds the registry configuration and applies it. addTopConfigLables
 * tags each top-row cell with labels that NatTable uses to look up styles and edit rules in its
 * configuration registry.
 */
package org.talend.dataquality.ontology.ui.enrichrepo;

import ca.odell.glazedlists.GlazedLists;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.eclipse.swt.widgets.Composite;
import org.talend.dataquality.ontology.ui.configuration.OntRepoEnrichmentTableRegeistryConfiguration;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;
import org.talend.dataquality.ontology.ui.nattable.SemanticDiscoveryNatTable;

public class EnrichOntRepoNatTable extends SemanticDiscoveryNatTable {

    @Override
    public void createTable(SemanticAggregatedBean<Integer> inputDataTop, List<Object[]> inputDataBottom, Composite parent,
            String[] columnProperties, IWizard wizard) {
        List<ISemanticDiscoveryBean<Integer, ISemanticData>> intputDataList = new ArrayList<>();
        // Row order here must match the data provider's headers and the label rows below: 0
        // category, 1 matched attributes, 2 actions.
        intputDataList.add(inputDataTop.getCategoryRecognitionBean());
        intputDataList.add(inputDataTop.getMatchedAttributeBean());
        intputDataList.add(inputDataTop.getEnrichActionsBean());
        // The event list is kept in topEventList and shared with the registry configuration.
        topEventList = GlazedLists.eventList(intputDataList);

        EnrichOntRepoColumnAccessor enrichOntRepoColumnAccessor = new EnrichOntRepoColumnAccessor(columnProperties);

        IDataProvider listDataProvider = new EnrichOntRepoDataProvider(topEventList, enrichOntRepoColumnAccessor);

        natTable = createMergeTable(inputDataTop, inputDataBottom, parent, columnProperties, listDataProvider, wizard);

        // The configuration must be added before configure(), which applies the added
        // configurations to the table.
        natTable.addConfiguration(new OntRepoEnrichmentTableRegeistryConfiguration(topEventList));

        natTable.configure();
        setNatTableFont();
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.ontology.ui.nattable.SemanticDiscoveryNatTable#addTopConfigLables(
     * org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean)
     */
    @Override
    protected IConfigLabelAccumulator addTopConfigLables(
            final SemanticAggregatedBean<Integer> inputDataTop) {
        // config labels for the top table
        IConfigLabelAccumulator cellLabelAccumulator = new IConfigLabelAccumulator() {

            public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
                // Only row 0 is tagged editable; its cell is labelled EDITED_NAME_LABEL when
                // isFoundEditedName returns false for that column, and GRAY otherwise.
                if (rowPosition == 0) {
                    // an edited column name gets its own label, otherwise the cell is gray
                    boolean found = true;
                    found = isFoundEditedName(columnPosition,
                            inputDataTop.getCategoryRecognitionBean());
                    if (!found) {
                        configLabels.addLabel(EDITED_NAME_LABEL);
                    } else {
                        configLabels.addLabel("GRAY");
                    }

                    configLabels.addLabel("RowEditAble");
                } else if (rowPosition == 1) {
                    configLabels.addLabel("GREEN");
                    configLabels.addLabel("RowNeverEdit");
                } else if (rowPosition == 2) {
                    configLabels.addLabel("GRAY");
                    configLabels.addLabel("RowNeverEdit");
                }
            }
        };
        return cellLabelAccumulator;
    }
}
