/*
 * Scrolls every viewport of a split table to the same column. It does this by calling each
 * viewport directly rather than sending the command object around.
 */
package org.talend.dataquality.ontology.ui.mapping.command.handler;

import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.nebula.widgets.nattable.viewport.command.ShowColumnInViewportCommand;

public class SplitViewportShowColumnIntoViewportCommandHandler extends
        SplitViewportColumnCommandHandler<ShowColumnInViewportCommand> {

    public SplitViewportShowColumnIntoViewportCommandHandler(ViewportLayer... viewports) {
        super(viewports);
    }

    @Override
    public Class<ShowColumnInViewportCommand> getCommandClass() {
        return ShowColumnInViewportCommand.class;
    }

    @Override
    protected boolean doCommand(ShowColumnInViewportCommand command) {
        for (ViewportLayer layer : viewports) {
            // The same raw column position goes to every viewport with no conversion, so the
            // viewports are assumed to share column positions.
            layer.moveColumnPositionIntoViewport(command.getColumnPosition());
        }
        return true;
    }

    @Override
    protected ShowColumnInViewportCommand cloneCommand(ShowColumnInViewportCommand originalCommand) {
        return (ShowColumnInViewportCommand) originalCommand.cloneCommand();
    }

}
