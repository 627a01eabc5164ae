/*
 * Applies a column resize to every viewport of a split table, by giving the base class the resize
 * command type and the library's copy method.
 */
package org.talend.dataquality.ontology.ui.mapping.command.handler;

import org.eclipse.nebula.widgets.nattable.resize.command.ColumnResizeCommand;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

public class SplitViewportColumnResizeCommandHandler extends SplitViewportColumnCommandHandler<ColumnResizeCommand> {

    public SplitViewportColumnResizeCommandHandler(ViewportLayer... viewports) {
        super(viewports);
    }

    @Override
    public Class<ColumnResizeCommand> getCommandClass() {
        return ColumnResizeCommand.class;
    }

    @Override
    protected ColumnResizeCommand cloneCommand(ColumnResizeCommand originalCommand) {
        // Each call must give a new object, because the base class hands one copy to each viewport
        // after the first.
        return originalCommand.cloneCommand();
    }
}
