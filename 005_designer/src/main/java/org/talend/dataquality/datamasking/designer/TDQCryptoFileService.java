/*
 * Provides the designer's crypto-file service: it checks the password and target path, asks the
 * user for an encryption method, hands file creation to EncryptionFileGenerator and resolves
 * context variables to their values. Errors during generation are shown in a dialog and passed to
 * the exception handler instead of being thrown, so callers get no failure signal.
 * getOriginalValue keeps the context name the user picks in a field, so the context prompt appears
 * only once per service instance when a process has several contexts.
 */
package org.talend.dataquality.datamasking.designer;

import java.io.File;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.core.ITDQCryptoFileService;
import org.talend.core.model.process.IContext;
import org.talend.core.model.process.IContextManager;
import org.talend.core.model.process.IContextParameter;
import org.talend.core.model.process.INode;
import org.talend.core.model.utils.ContextParameterUtils;
import org.talend.dataquality.datamasking.designer.i18n.Messages;
import org.talend.dataquality.encryption.EncryptionFileGenerator;
import org.talend.metadata.managment.ui.wizard.metadata.ContextSetsSelectionDialog;

public class TDQCryptoFileService implements ITDQCryptoFileService {

    /**
     * Holds the context chosen at the first prompt in getOriginalValue. It is null until then and
     * is reused by every later call on this instance.
     */
    private String contextNameGlobal = null;
    
    @Override
    public void generateCryptoFile(String passwordM1, String cryptoMethod, String cryptoFilePath) {
        try {
            EncryptionFileGenerator.generateCryptoFile(passwordM1, cryptoMethod, cryptoFilePath);
        } catch (Exception e) {
            // Only the target path goes into the user-facing message; the exception itself is
            // passed to ExceptionHandler.
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    Messages.getString("TDQCryptoFileService.dialog.error.title"), //$NON-NLS-1$
                    Messages.getString("TDQCryptoFileService.dialog.error.file.generation", new Object[] { cryptoFilePath })); //$NON-NLS-1$
            ExceptionHandler.process(e);
        }
    }

    @Override
    public void generateCryptoFile(String passwordM1, String cryptoMethod, String cryptoFilePath, int algoVersion) {
        try {
            EncryptionFileGenerator.generateCryptoFile(passwordM1, cryptoMethod, cryptoFilePath, algoVersion);
        } catch (Exception e) {
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    Messages.getString("TDQCryptoFileService.dialog.error.title"), //$NON-NLS-1$
                    Messages.getString("TDQCryptoFileService.dialog.error.file.generation", new Object[] { cryptoFilePath })); //$NON-NLS-1$
            ExceptionHandler.process(e);
        }
    }

    @Override
    public String getCryptoMethod() {
        return EncryptRulesDialog.open(Display.getDefault().getActiveShell());
    }

    @Override
    public boolean checkParameterValidation(String cryptoFilePath, String passwordM1) {
        // The checks run in the order password, path, existing file, so each call shows the user
        // at most one error.
        if (StringUtils.isEmpty(passwordM1)) {
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    Messages.getString("TDQCryptoFileService.dialog.error.title"), //$NON-NLS-1$
                    Messages.getString("TDQCryptoFileService.password.missing")); //$NON-NLS-1$
            return false;
        }

        if (StringUtils.isEmpty(cryptoFilePath)) {
            MessageDialog.openError(Display.getDefault().getActiveShell(),
                    Messages.getString("TDQCryptoFileService.dialog.error.title"), //$NON-NLS-1$
                    Messages.getString("TDQCryptoFileService.crypto.missing")); //$NON-NLS-1$
            return false;
        }

        File file = new File(cryptoFilePath);
        // An existing file is not treated as an error: the method returns the user's answer to the
        // overwrite question, true on confirm and false otherwise.
        if (file.exists()) {
            boolean result = MessageDialog.openConfirm(Display.getDefault().getActiveShell(),
                    Messages.getString("TDQCryptoFileService.dialog.conflict"), //$NON-NLS-1$
                    Messages.getString("TDQCryptoFileService.dialog.overwrite", new Object[] { cryptoFilePath })); //$NON-NLS-1$
            return result;
        }

        return true;
    }

    @Override
    public String getOriginalValue(INode node, String value) {
        String originalValue = value;
        // A value without context variables is returned unchanged. Otherwise the variable is
        // looked up in a single chosen context, and if any step finds nothing, the input value is
        // returned as it is.
        if (ContextParameterUtils.containContextVariables(originalValue)) {
            IContextManager contextManager = node.getProcess().getContextManager();
            if (contextManager != null) {
                List<IContext> contexts = contextManager.getListContext();
                if (contexts != null && contexts.size() > 0) {
                    String contextName = null;
                    // When there is only one context there is nothing to choose, so it is used
                    // without asking the user.
                    if (contexts.size() == 1) {
                        contextName = contexts.get(0).getName();
                    } else {
                        // ask the user once, then reuse the chosen context
                        if (contextNameGlobal == null) {
                            Shell shell = Display.getDefault().getActiveShell();
                            // The selection dialog is created so that it cannot be cancelled, so a
                            // context choice is expected when it closes.
                            boolean canBeCanceled = false;
                            // Uses the name Default when the manager has no default context.
                            String defaultContextName = contextManager.getDefaultContext() == null ? "Default" : contextManager.getDefaultContext().getName(); //$NON-NLS-1$
                            String helpMessage = Messages.getString("TDQCryptoFileService.dialog.context"); //$NON-NLS-1$
                            ContextSetsSelectionDialog dialog = new ContextSetsSelectionDialog(shell, contextManager,
                                    canBeCanceled, defaultContextName, helpMessage);
                            dialog.open();
                            contextName = dialog.getSelectedContext();
                            contextNameGlobal = contextName;
                        } else {
                            contextName = contextNameGlobal;
                        }
                    }
                    IContext context = contextManager.getContext(contextName);
                    if (context != null) {
                        // The variable name is taken from the value and looked up in the chosen
                        // context. If no such parameter exists, the original value is kept.
                        IContextParameter parameter = context.getContextParameter(ContextParameterUtils
                                .getVariableFromCode(originalValue));
                        if (parameter != null) {
                            originalValue = parameter.getValue();
                        }
                    }
                }
            }
        }
        return originalValue;
    }

}
