/*
 * Handles a row selection on a split table by offering the same command to each viewport layer in
 * turn. A viewport that can convert the command to its own coordinates selects the row. Any other
 * viewport gets a new clear-all-selections command, so only the table where the row was chosen
 * keeps a selection.
 */
package org.talend.dataquality.ontology.ui.mapping.command.handler;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.selection.command.ClearAllSelectionsCommand;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.nebula.widgets.nattable.viewport.command.ViewportSelectRowCommand;

public class SplitViewportSelectRowCommandHandler extends AbstractLayerCommandHandler<ViewportSelectRowCommand> {

    private ViewportLayer[] viewportLayers;

    public SplitViewportSelectRowCommandHandler(ViewportLayer... selectionLayers) {
        this.viewportLayers = selectionLayers;
    }

    @Override
    public Class<ViewportSelectRowCommand> getCommandClass() {
        return ViewportSelectRowCommand.class;
    }

    @Override
    protected boolean doCommand(ViewportSelectRowCommand command) {

        for (ViewportLayer layer : viewportLayers) {
            // The same command object is passed on to each layer after being converted for it, so
            // the layer order is the order of conversion.
            if (command.convertToTargetLayer(layer)) {
                layer.doCommand(command);
            } else {
                // A fresh command is made for each layer that fails conversion.
                ClearAllSelectionsCommand cmd = new ClearAllSelectionsCommand();
                layer.doCommand(cmd);
            }
        }
        return true;
    }
}
