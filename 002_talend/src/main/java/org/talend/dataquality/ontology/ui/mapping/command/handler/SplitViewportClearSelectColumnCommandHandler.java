/*
 * Routes a clear-all-selections command to several viewport layers, so that every side of a split
 * table drops its selection together; the shared base class does the dispatching and this class
 * only supplies the command type and how to copy it.
 */
package org.talend.dataquality.ontology.ui.mapping.command.handler;

import org.eclipse.nebula.widgets.nattable.selection.command.ClearAllSelectionsCommand;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;

public class SplitViewportClearSelectColumnCommandHandler extends SplitViewportColumnCommandHandler<ClearAllSelectionsCommand> {

    public SplitViewportClearSelectColumnCommandHandler(ViewportLayer... viewports) {
        super(viewports);
    }

    @Override
    public Class<ClearAllSelectionsCommand> getCommandClass() {
        return ClearAllSelectionsCommand.class;
    }

    @Override
    protected ClearAllSelectionsCommand cloneCommand(ClearAllSelectionsCommand originalCommand) {
        // The library clone comes back as a general command type and is cast back so the base
        // class can hand it to the next viewport.
        return (ClearAllSelectionsCommand) originalCommand.cloneCommand();
    }
}
