package org.talend.dataquality.ontology.ui.dialog;

import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;

/**
 * Progress dialog whose cancel button is labelled as a stop button. Cancel behaviour is unchanged.
 */
public class TalendStopProgressMonitorJobsDialog extends ProgressMonitorDialog {

    /**
     * Constructor.
     * 
     * @param parent
     */
    public TalendStopProgressMonitorJobsDialog(Shell parent) {
        super(parent);
    }

    /**
     * Creates the cancel button and relabels it as a stop button.
     * 
     * @param parent
     */
    @Override
    protected void createCancelButton(Composite parent) {
        super.createCancelButton(parent);
        // The cancel button exists only after the super call, so the relabel must follow it.
        cancel.setText(DefaultMessagesImpl.getString("TalendStopProgressMonitorJobsDialog.stop.button.label"));//$NON-NLS-1$
    }

}
