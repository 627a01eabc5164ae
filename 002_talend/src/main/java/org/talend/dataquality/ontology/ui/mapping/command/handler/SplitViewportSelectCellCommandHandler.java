/*
 * Keeps cell selection consistent across the selection layers of a split table. The command is
 * offered to each layer in turn. A layer that can take the command in its own coordinates selects
 * the cell. A layer that can't has its selection cleared, and a cell selection event is then fired
 * on it at the column the selecting layer reports, so both tables show the same column.
 */
package org.talend.dataquality.ontology.ui.mapping.command.handler;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.selection.command.ClearAllSelectionsCommand;
import org.eclipse.nebula.widgets.nattable.selection.command.SelectCellCommand;

public class SplitViewportSelectCellCommandHandler extends AbstractLayerCommandHandler<SelectCellCommand> {

    private SelectionLayer[] selectionLayers;

    public SplitViewportSelectCellCommandHandler(SelectionLayer... selectionLayers) {
        this.selectionLayers = selectionLayers;
    }

    @Override
    public Class<SelectCellCommand> getCommandClass() {
        return SelectCellCommand.class;
    }

    @Override
    protected boolean doCommand(SelectCellCommand command) {
        // Holds the last layer that could not take the command; if several fail, only the final
        // one gets the event below.
        SelectionLayer selectLayerInAnotherTable = null;
        // Starts at the command's own column, so the event still has a column if no layer selected
        // a cell.
        int lastSelectCell = command.getColumnPosition();
        for (SelectionLayer layer : selectionLayers) {
            if (command.convertToTargetLayer(layer)) {
                layer.doCommand(command);
                // Read back from the layer, because the column it actually selected is what the
                // other table should follow.
                lastSelectCell = layer.getLastSelectedCellPosition().columnPosition;
            } else {
                // A layer that fails conversion is taken to belong to the other table, so it loses
                // its own selection here.
                selectLayerInAnotherTable = layer;
                ClearAllSelectionsCommand cmd = new ClearAllSelectionsCommand();
                layer.doCommand(cmd);
            }
        }
        if (selectLayerInAnotherTable != null) {
            // Row 0 is passed as the row, while the column is the one just selected; the shift and
            // control flags come from the original click.
            selectLayerInAnotherTable.fireCellSelectionEvent(lastSelectCell, 0, command.isForcingEntireCellIntoViewport(),
                    command.isShiftMask(), command.isControlMask());
        }
        return true;
    }
}
