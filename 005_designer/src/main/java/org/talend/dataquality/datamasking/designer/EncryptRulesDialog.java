/*
 * Shows a modal choice between two encryption methods as radio buttons and returns the chosen
 * label to the caller. The static open method builds the dialog with OK and Cancel buttons and
 * blocks until it closes. While the dialog is showing, createDialogArea attaches one shared
 * listener to both radio buttons. The listener writes the selected button's text into the method
 * field, which open reads once the dialog has closed.
 */
package org.talend.dataquality.datamasking.designer;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.talend.dataquality.datamasking.designer.i18n.Messages;

/**
 * Dialog letting the user choose the encryption method (AES or Blowfish).
 */
class EncryptRulesDialog extends MessageDialog {

    /**
     * Starts with the value of the AES button, which is checked at first, so it is still correct
     * if the user presses OK without touching the radio buttons.
     */
    private String method = "AES";

    public EncryptRulesDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage,
            int dialogImageType, int defaultIndex, String[] dialogButtonLabels) {
        super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, defaultIndex,
                dialogButtonLabels);
    }

    /**
     * Returns the selected method when OK is pressed and an empty string on Cancel or close, so
     * callers tell the two outcomes apart by whether the result is empty.
     */
    public static String open(Shell parent) {
        EncryptRulesDialog dialog = new EncryptRulesDialog(parent,
                Messages.getString("TDQCryptoFileService.dialog.title"), null, null, MessageDialog.NONE, 0, //$NON-NLS-1$
                new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL });
        int result = dialog.open();
        // 1 is the Cancel button, -1 means the dialog was closed
        if (result != 1 && result != -1) {
            return dialog.getMethod();
        }
        return "";
    }

    protected Control createDialogArea(Composite parent) {
        GridLayout gridLayout = new GridLayout();
        gridLayout.numColumns = 1;
        // One listener serves both buttons. SWT also sends a selection event to the radio button
        // that loses its selection, so only the newly checked button, whose getSelection is true,
        // updates the method field.
        SelectionListener selectionListener = new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                Button button = (Button) e.widget;
                if (button.getSelection()) {
                    method = button.getText();
                }
            }

        };
        Group cryptoMethodGroup = new Group(parent, SWT.NONE);
        cryptoMethodGroup.setLayout(gridLayout);
        cryptoMethodGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label messageLabel = new Label(cryptoMethodGroup, SWT.NONE);
        messageLabel.setText(Messages.getString("TDQCryptoFileService.radio.message"));

        Button buttonAES = new Button(cryptoMethodGroup, SWT.RADIO);
        buttonAES.setText(Messages.getString("TDQCryptoFileService.radio.aes")); //$NON-NLS-1$
        buttonAES.addSelectionListener(selectionListener);
        // Setting the selection in code does not fire the listener, which is why the method field
        // is given a matching default value.
        buttonAES.setSelection(true);

        Button buttonBlowfish = new Button(cryptoMethodGroup, SWT.RADIO);
        buttonBlowfish.setText(Messages.getString("TDQCryptoFileService.radio.blowfish")); //$NON-NLS-1$
        buttonBlowfish.addSelectionListener(selectionListener);

        return parent;
    }

    public String getMethod() {
        return method;
    }
}
