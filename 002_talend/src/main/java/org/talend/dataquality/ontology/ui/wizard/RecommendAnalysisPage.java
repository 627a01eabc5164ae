/*
 * Supplies the name and storage folder for the multiple-column analysis to be created from the
 * table. The parameter is built lazily with a generated unique name, which createControl copies
 * into the name field.
 */
package org.talend.dataquality.ontology.ui.wizard;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.eclipse.core.resources.IFolder;
import org.eclipse.swt.widgets.Composite;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.helper.TableHelper;
import org.talend.dataprofiler.core.ui.wizard.MetadataWizardPage;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;
import org.talend.dq.analysis.parameters.AnalysisParameter;
import org.talend.dq.analysis.parameters.ConnectionParameter;
import org.talend.resource.ResourceManager;

public class RecommendAnalysisPage extends MetadataWizardPage {
	
	private static final String DEFAULT_ANALYSIS_NAME = "ColumnAnalysis";
	
	private MetadataTable metadataTable;

	private AnalysisParameter parameter = null;

	protected RecommendAnalysisPage(MetadataTable metadataTable) {
		this.metadataTable = metadataTable;
		setTitle(DefaultMessagesImpl.getString("RecommendAnalysisPage.title")); //$NON-NLS-1$
		setDescription(DefaultMessagesImpl.getString("RecommendAnalysisPage.description"));
	}

	@Override
	public void createControl(Composite parent) {
		super.createControl(parent);
		// The parameter, and its generated name, are created on the first getParameter call.
		nameText.setText(getParameter().getName());
	}
	
	@Override
	protected void createExtendedControl(Composite container) {
		// Do nothing, default analysis type is multiple column analysis
	}
	
	@Override
	protected IFolder getStoredFolder() {
		return ResourceManager.getAnalysisFolder();
	}
	
	@Override
	public ConnectionParameter getParameter() {
        // Created once and then reused, so the generated name stays fixed for the life of the
        // page.
        if (this.parameter == null) {
            this.parameter = new AnalysisParameter();
            parameter.setAnalysisTypeName(AnalysisType.MULTIPLE_COLUMN.getLiteral());
            initAnalysisName(parameter);
        }
        return this.parameter;
    }
	
	private void initAnalysisName(AnalysisParameter anaParameter) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");  //$NON-NLS-1$
		// Yields names such as ColumnAnalysis_<connection>_<table>_<yyyyMMdd_HHmmss>.
		String analysisNameSuffix = "_"+ TableHelper.getFirstConnection(metadataTable).getName()+"_"+metadataTable.getLabel()+"_"+sdf.format(Calendar.getInstance().getTime());
		anaParameter.setName(DEFAULT_ANALYSIS_NAME + analysisNameSuffix);
		int i = 1;
		// While the inherited name check fails, appends _1, _2 and so on. It stops after _9999 and
		// keeps the last name tried.
		while (!checkDuplicateName()) {
			anaParameter.setName(DEFAULT_ANALYSIS_NAME + analysisNameSuffix + "_" + i); //$NON-NLS-1$
			if (++i > 9999) {
				break;
			}
		}
	}
	
	public String getAnalysisName(){
		return getParameter().getName();
	}
	
	@Override
	public boolean isPageComplete() {
		// Before createControl has built the name field, the page counts as complete.
		if (nameText == null) {
			return true;
		}
		return super.isPageComplete();
	}

}
