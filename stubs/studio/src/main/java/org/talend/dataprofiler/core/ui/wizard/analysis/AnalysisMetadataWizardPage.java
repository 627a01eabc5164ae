// Stand-in for the studio's AnalysisMetadataWizardPage: the page naming a new analysis, stored in the analyses folder.
package org.talend.dataprofiler.core.ui.wizard.analysis;

import org.eclipse.core.resources.IFolder;
import org.eclipse.swt.widgets.Composite;
import org.talend.dataprofiler.core.ui.wizard.MetadataWizardPage;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.dq.analysis.parameters.ConnectionParameter;
import org.talend.resource.ResourceManager;

public class AnalysisMetadataWizardPage extends MetadataWizardPage {

    private final AnalysisParameter parameter = new AnalysisParameter();

    public AnalysisMetadataWizardPage() {
        setTitle("New Analysis");
        setDescription("Give the name of the new analysis.");
    }

    @Override
    public ConnectionParameter getParameter() {
        return parameter;
    }

    @Override
    protected IFolder getStoredFolder() {
        return ResourceManager.getAnalysisFolder();
    }

    /** The studio chooses the analysis type here; this stand-in's type is given by its wizard. */
    @Override
    protected void createExtendedControl(Composite container) {
    }
}
