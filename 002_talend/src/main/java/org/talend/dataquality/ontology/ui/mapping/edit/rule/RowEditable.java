/*
 * Decides which NatTable cells may be edited by looking only at the row. A cell is editable when
 * its row position is one more than any value in the given array, whatever its column.
 */
package org.talend.dataquality.ontology.ui.mapping.edit.rule;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;

public class RowEditable implements IEditableRule {

    private Integer[] editableRowsArray = null;

    public RowEditable(Integer[] editRowArray) {
        this.editableRowsArray = editRowArray;
    }

    public boolean isEditable(ILayerCell cell, IConfigRegistry configRegistry) {
        return isEditable(cell.getColumnPosition(), cell.getRowPosition());
    }

    public boolean isEditable(int columnIndex, int rowIndex) {
        for (Integer row : editableRowsArray) {
            // Stored rows are offset by one against positions. For example, an array entry of 0
            // unlocks row position 1, and an entry of 3 unlocks position 4.
            if (rowIndex == (row + 1)) {
                return true;
            }
        }
        return false;
    }

}
