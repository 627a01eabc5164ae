/*
 * Sends a viewport column-selection command to every viewport of a split table, relying on the
 * base class to give each viewport after the first its own copy.
 */
package org.talend.dataquality.ontology.ui.mapping.command.handler;

import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.nebula.widgets.nattable.viewport.command.ViewportSelectColumnCommand;

public class SplitViewportSelectColumnCommandHandler extends SplitViewportColumnCommandHandler<ViewportSelectColumnCommand> {

    public SplitViewportSelectColumnCommandHandler(ViewportLayer... viewports) {
        super(viewports);
    }

    @Override
    public Class<ViewportSelectColumnCommand> getCommandClass() {
        return ViewportSelectColumnCommand.class;
    }

    @Override
    protected ViewportSelectColumnCommand cloneCommand(ViewportSelectColumnCommand originalCommand) {
        // The copy from the library's cloneCommand is used directly; the base class passes one
        // copy to each later viewport.
        return originalCommand.cloneCommand();
    }
}
