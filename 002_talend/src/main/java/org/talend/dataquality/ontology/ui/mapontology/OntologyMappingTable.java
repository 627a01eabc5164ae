package org.talend.dataquality.ontology.ui.mapontology;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.exploredata.CategoryRecognitionTable;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

/**
 * Table of the map ontology page: the category of each column (read only) and the attribute of the selected concept
 * it maps to (a combo box of the concept's attributes), over the sampled rows.
 */
public class OntologyMappingTable extends CategoryRecognitionTable {

    @Override
    protected List<ISemanticDiscoveryBean<Integer, ISemanticData>> getTopRows(SemanticAggregatedBean<Integer> inputDataTop) {
        List<ISemanticDiscoveryBean<Integer, ISemanticData>> rows = super.getTopRows(inputDataTop);
        rows.add(inputDataTop.getMatchedAttributeBean());
        return rows;
    }

    @Override
    protected boolean isFreeEdit() {
        return false;
    }

    @Override
    protected IConfigLabelAccumulator addTopConfigLables(final SemanticAggregatedBean<Integer> inputDataTop) {
        return new IConfigLabelAccumulator() {

            @Override
            public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
                if (rowPosition == 0) {
                    configLabels.addLabel(CELL_GRAY_LABEL);
                } else {
                    configLabels.addLabel(CELL_GREEN_LABEL);
                    configLabels.addLabel(ROW_EDITABLE_LABEL);
                }
            }
        };
    }
}
