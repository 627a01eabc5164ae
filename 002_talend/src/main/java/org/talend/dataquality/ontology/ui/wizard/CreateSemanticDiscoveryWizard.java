/*
 * Sets up the wizard that creates a new semantic discovery analysis. Its pages run in order: a
 * metadata page for the analysis name, a column selection page, then the pages added by
 * SemanticDiscoveryWizard, with the recommend page removed. The selection page notifies the
 * explore data page when the selection changes.
 */
package org.talend.dataquality.ontology.ui.wizard;

import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataprofiler.core.ui.wizard.analysis.column.ColumnAnalysisDOSelectionPage;
import org.talend.dq.analysis.parameters.AnalysisParameter;

public class CreateSemanticDiscoveryWizard extends SemanticDiscoveryWizard {

    SemanticAnalysisMetadataWizardPage analysisMetadataWizardPage;

    /**
     * CreateSemanticDiscoveryWizard constructor.
     * 
     * @param metadataTable
     * @param analysisParameter
     */
    public CreateSemanticDiscoveryWizard(MetadataTable metadataTable, AnalysisParameter analysisParameter) {
        super(metadataTable);
        // The analysis parameter is stored in the base class field after the base constructor has
        // run.
        super.parameter = analysisParameter;

    }

    @Override
    public void addPages() {
        // --- AnalysisMetadataPage1
        analysisMetadataWizardPage = new SemanticAnalysisMetadataWizardPage(this);
        addPage(analysisMetadataWizardPage);
        // --- AnalysisMetadataPage2
        ColumnAnalysisDOSelectionPage page = new ColumnAnalysisDOSelectionPage();
        addPage(page);

        // The base pages are added after the two pages above, so the name and selection pages come
        // first.
        super.addPages();
        // Registered after super.addPages, once the base pages exist.
        page.addObserver(getExploreDataPage());

        // --- Remove the Recommended Page
        this.removePage(RecommendAnalysisPage.class.getName());

    }

    @Override
    protected String getAnalysisName() {
        // The analysis name is read from the name field of the first page.
        return analysisMetadataWizardPage.getNameTextValue();

    }

}
