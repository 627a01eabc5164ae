// Stand-in for the studio's ContextSetsSelectionDialog (org.talend.metadata): asks which context set to use.
package org.talend.metadata.managment.ui.wizard.metadata;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;

public class ContextSetsSelectionDialog extends Dialog {

    private final IContextManager contextManager;

    private final boolean canCancel;

    private final String defaultContextName;

    private final String helpMessage;

    private Combo contextCombo;

    private String selectedContext;

    public ContextSetsSelectionDialog(Shell parentShell, IContextManager contextManager, boolean canCancel,
            String defaultContextName, String helpMessage) {
        super(parentShell);
        this.contextManager = contextManager;
        this.canCancel = canCancel;
        this.defaultContextName = defaultContextName;
        this.helpMessage = helpMessage;
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
        shell.setText("Select context"); //$NON-NLS-1$
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite area = (Composite) super.createDialogArea(parent);
        new Label(area, SWT.WRAP).setText(helpMessage == null ? "" : helpMessage); //$NON-NLS-1$
        contextCombo = new Combo(area, SWT.READ_ONLY);
        for (IContext context : contextManager.getListContext()) {
            contextCombo.add(context.getName());
        }
        int defaultIndex = contextCombo.indexOf(defaultContextName);
        contextCombo.select(defaultIndex < 0 ? 0 : defaultIndex);
        return area;
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
        if (canCancel) {
            createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        }
    }

    @Override
    protected void handleShellCloseEvent() {
        // without a cancel the dialog closes only through OK
        if (canCancel) {
            super.handleShellCloseEvent();
        }
    }

    @Override
    protected void okPressed() {
        selectedContext = contextCombo.getText();
        super.okPressed();
    }

    public String getSelectedContext() {
        return selectedContext;
    }
}
