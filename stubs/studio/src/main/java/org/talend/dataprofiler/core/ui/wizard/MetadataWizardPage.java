// Stand-in for the studio's MetadataWizardPage: the page naming a new item (the name must be given and new in the item's folder).
package org.talend.dataprofiler.core.ui.wizard;

import java.io.File;
import java.util.regex.Pattern;

import org.eclipse.core.resources.IFolder;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.dq.analysis.parameters.ConnectionParameter;

public abstract class MetadataWizardPage extends WizardPage {

    protected Text nameText;

    protected MetadataWizardPage() {
        super("MetadataWizardPage");
    }

    /** The parameters of the new item; the name field writes its name. */
    public abstract ConnectionParameter getParameter();

    /** The folder that holds the items of the new item's kind. */
    protected abstract IFolder getStoredFolder();

    /** The controls of the item's kind, under the name field. */
    protected abstract void createExtendedControl(Composite container);

    @Override
    public void createControl(Composite parent) {
        Composite container = new Composite(parent, SWT.NONE);
        container.setLayout(new GridLayout(2, false));
        new Label(container, SWT.NONE).setText("Name");
        nameText = new Text(container, SWT.BORDER);
        nameText.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        nameText.addModifyListener(e -> {
            getParameter().setName(nameText.getText());
            setPageComplete(checkFieldsValue());
        });
        createExtendedControl(container);
        setControl(container);
        setPageComplete(false);
    }

    public String getNameTextValue() {
        return nameText.getText();
    }

    /** Whether the name is given and new; the page shows why not. */
    public boolean checkFieldsValue() {
        if (nameText.getText().trim().isEmpty()) {
            setErrorMessage("The name must be given.");
            return false;
        }
        if (!checkDuplicateName()) {
            setErrorMessage("An item named " + nameText.getText() + " already exists.");
            return false;
        }
        setErrorMessage(null);
        return true;
    }

    /** Whether no item file of the parameter's name (name_version.ext) lies in the stored folder. */
    protected boolean checkDuplicateName() {
        Pattern itemFile = Pattern.compile(Pattern.quote(getParameter().getName()) + "_\\d+\\.\\d+\\.\\w+");
        String[] files = new File(getStoredFolder().getLocation().toOSString()).list();
        if (files != null) {
            for (String file : files) {
                if (itemFile.matcher(file).matches()) {
                    return false;
                }
            }
        }
        return true;
    }
}
