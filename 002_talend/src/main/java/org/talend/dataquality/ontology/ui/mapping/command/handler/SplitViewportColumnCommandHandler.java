/*
 * Sends one column-related command to each viewport of a split table, in array order. The first
 * viewport gets the incoming command itself, and each later viewport gets its own copy made by the
 * subclass's cloneCommand. Subclasses only name the command class and say how to copy it.
 */
package org.talend.dataquality.ontology.ui.mapping.command.handler;

import org.eclipse.nebula.widgets.nattable.command.AbstractLayerCommandHandler;
import org.eclipse.nebula.widgets.nattable.command.ILayerCommand;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

public abstract class SplitViewportColumnCommandHandler<T extends ILayerCommand> extends AbstractLayerCommandHandler<T> {

    protected ViewportLayer[] viewports;

    public SplitViewportColumnCommandHandler(ViewportLayer... viewports) {
        this.viewports = viewports;
    }

    @Override
    protected boolean doCommand(T command) {
        T commandClone = null;
        int index = 0;
        for (ViewportLayer layer : viewports) {
            if (index == 0) {
                // The copy is taken before the first layer handles the command, so later viewports
                // get an object that has not passed through the first layer.
                commandClone = cloneCommand(command);
                layer.doCommand(command);
            } else {
                layer.doCommand(commandClone);
            }
            index++;
            // A new copy is made after each pass, so no two viewports get the same object.
            commandClone = cloneCommand(commandClone);
        }
        return true;
    }

    /**
     * Must return a separate instance, since each viewport after the first handles its own copy.
     */
    protected abstract T cloneCommand(T originalCommand);

}
