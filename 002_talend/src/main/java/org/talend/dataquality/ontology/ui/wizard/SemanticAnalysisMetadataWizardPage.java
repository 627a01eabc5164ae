/*
 * Analysis metadata page that stops the wizard from going on when it has no ontology repository
 * manager. In that case it marks both itself and the previous page incomplete and fails every
 * field check.
 */
package org.talend.dataquality.ontology.ui.wizard;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.widgets.Composite;
import org.talend.dataprofiler.core.ui.wizard.analysis.AnalysisMetadataWizardPage;
import org.talend.dataquality.ontology.mapping.OntologyRepositoryManager;

public class SemanticAnalysisMetadataWizardPage extends AnalysisMetadataWizardPage {

    private CreateSemanticDiscoveryWizard wizard;

    /**
     * Set once in createExtendedControl and never reset.
     */
    private boolean ESInvalid = false;

    public SemanticAnalysisMetadataWizardPage(CreateSemanticDiscoveryWizard wizard) {
        this.wizard = wizard;
    }

    @Override
    protected void createExtendedControl(Composite container) {
        OntologyRepositoryManager ontologyRepositoryManager = wizard.getOntologyRepositoryManager();
        super.createExtendedControl(container);
        // With no manager, both this page and the previous page are marked incomplete.
        if (ontologyRepositoryManager == null) {
            ESInvalid = true;
            setPageComplete(false);
            ((WizardPage) this.getPreviousPage()).setPageComplete(false);
        }
    }

    @Override
    public boolean checkFieldsValue() {
        // This makes every field check fail while the manager is missing, whatever the fields
        // hold.
        if (ESInvalid) {
            return false;
        } else {
            return super.checkFieldsValue();
        }

    }

}
