/*
 * Applies a cell edit to the data layer as usual, then asks the wizard to refresh its buttons when
 * the page shown is the ontology enrichment page, so the button state can follow the edited data.
 */
package org.talend.dataquality.ontology.ui.mapping.command.handler;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommand;
import org.eclipse.nebula.widgets.nattable.edit.command.UpdateDataCommandHandler;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.talend.dataquality.ontology.ui.wizard.EnrichOntRepoPage;

public class UpdateDataNextButtonCommandHandler extends UpdateDataCommandHandler {

    IWizard wizard;

    public UpdateDataNextButtonCommandHandler(DataLayer dataLayer, IWizard wizard) {
        super(dataLayer);
        this.wizard = wizard;
    }

    @Override
    public Class<UpdateDataCommand> getCommandClass() {
        return UpdateDataCommand.class;
    }

    @Override
    protected boolean doCommand(UpdateDataCommand command) {
        // The edit is done first, so the wizard checks its buttons against data that already holds
        // the new value.
        boolean result = super.doCommand(command);
        // Pages are matched by simple class name, so a page of any class with the same simple name
        // also triggers the refresh.
        if (wizard.getContainer().getCurrentPage().getClass().getSimpleName()
                .equals(EnrichOntRepoPage.class.getSimpleName())) {
            wizard.getContainer().updateButtons();
        }
        // The update result from the superclass is returned unchanged.
        return result;
    }

}
