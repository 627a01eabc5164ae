/*
 * Shows the ontology concept chosen earlier with its attributes, and an enrichment table where
 * each column gets an action. The concept labels are refreshed by DQ_SEMANTIC_ENRICH_PAGE events;
 * the receiver is registered when the controls are built and removed in dispose. Navigation
 * depends on the chosen actions. When every column is DO_NOTHING, getNextPage skips the following
 * validate page. Otherwise it refills that page's input list. isPageComplete marks the validate
 * page incomplete whenever an action is chosen and complete otherwise.
 */
package org.talend.dataquality.ontology.ui.wizard;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataprofiler.core.ui.events.EventEnum;
import org.talend.dataprofiler.core.ui.events.EventManager;
import org.talend.dataprofiler.core.ui.events.EventReceiver;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.ui.datamodel.EnrichmentActionData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.enrichrepo.EnrichActionEnum;
import org.talend.dataquality.ontology.ui.enrichrepo.EnrichOntRepoNatTable;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;

/**
 * Wizard page to choose the enrichment actions of the ontology repository.
 */
public class EnrichOntRepoPage extends AbstractSemanticDiscoveryWizardPage {

    private Composite container;

    private Text attributesText;

    private Label conceptLabel;

    /**
     * Kept in a field so dispose can unregister the same receiver instance.
     */
    private EventReceiver conceptEventReceiver;

    public EnrichOntRepoPage(String pageName, MetadataTable metadataTable) {
        super(pageName, metadataTable);
        setTitle(DefaultMessagesImpl.getString("EnrichOntRepoPage.title")); //$NON-NLS-1$
        setDescription(DefaultMessagesImpl.getString("EnrichOntRepoPage.description")); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        container.setLayout(layout);
        createSelectedConceptSection(container);
        createNatTableSection(container);
        setControl(container);
        // The page counts as complete from the start, since leaving every column at "do nothing"
        // is a valid choice.
        setPageComplete(true);
    }

    /**
     * Creates the section showing the selected concept and its related attributes.
     * 
     * @param container
     */
    private void createSelectedConceptSection(Composite container) {
        Composite composite = new Composite(container, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        // The concept section has a preferred height of 66 pixels.
        gd.heightHint = 66;
        composite.setLayoutData(gd);
        // Five-column grid: each caption takes one column and its value spans the other four.
        GridLayout layout = new GridLayout(5, false);
        composite.setLayout(layout);
        // The hit comes from the wizard; updateConceptLabels reads its concept and attribute list.
        OntologyHit ontoHit = ((SemanticDiscoveryWizard) getWizard()).getOntologyHit();

        Label selectedConceptLabel = new Label(composite, SWT.NONE);
        selectedConceptLabel.setText(DefaultMessagesImpl.getString("EnrichOntRepoPage.SelectedConcept")); //$NON-NLS-1$
        GridData gdReturnLabel = new GridData(SWT.FILL, SWT.FILL, false, false);
        gdReturnLabel.horizontalSpan = 1;
        selectedConceptLabel.setLayoutData(gdReturnLabel);

        conceptLabel = new Label(composite, SWT.NONE);
        GridData gdConceptLabel = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdConceptLabel.horizontalSpan = 4;
        conceptLabel.setLayoutData(gdConceptLabel);

        Label relatedAttributesLabel = new Label(composite, SWT.NONE);
        relatedAttributesLabel.setText(DefaultMessagesImpl.getString("EnrichOntRepoPage.RelatedAttributes")); //$NON-NLS-1$
        GridData gdRelatedAttributesLabel = new GridData(SWT.FILL, SWT.FILL, false, false);
        gdRelatedAttributesLabel.horizontalSpan = 1;
        relatedAttributesLabel.setLayoutData(gdRelatedAttributesLabel);

        attributesText = new Text(composite, SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL | SWT.BORDER | SWT.LEFT);
        // Fills both widgets with the wizard's current hit as soon as they exist.
        updateConceptLabels(ontoHit);
        GridData gdatattributeText = new GridData(SWT.FILL, SWT.FILL, true, true);
        gdatattributeText.horizontalSpan = 4;
        gdatattributeText.widthHint = 450;
        attributesText.setLayoutData(gdatattributeText);
        conceptEventReceiver = new EventReceiver() {

            @Override
            public boolean handle(Object data) {
                // Event data is cast to OntologyHit, so senders of this event must pass a hit.
                OntologyHit hit = (OntologyHit) data;
                updateConceptLabels(hit);
                return true;
            }
        };
        EventManager.getInstance().register(EventEnum.DQ_SEMANTIC_ENRICH_PAGE.name(), EventEnum.DQ_SEMANTIC_ENRICH_PAGE,
                conceptEventReceiver);
    }

    @Override
    public void dispose() {
        super.dispose();
        // Unregistering stops later events from reaching this page; updateConceptLabels checks for
        // disposed widgets in case an event arrives after they are gone.
        EventManager.getInstance().unRegister(EventEnum.DQ_SEMANTIC_ENRICH_PAGE.name(), EventEnum.DQ_SEMANTIC_ENRICH_PAGE,
                conceptEventReceiver);
    }

    private void updateConceptLabels(OntologyHit ontoHit) {
        if (!conceptLabel.isDisposed() && !attributesText.isDisposed()) {
            // The list's toString gives brackets around comma-separated items, e.g. [Email, First
            // Name]; dropping the first and last character leaves "Email, First Name", and an
            // empty list gives "".
            String attributesStr = ontoHit.attributeList.toString();
            attributesStr = attributesStr.substring(1, attributesStr.length() - 1);
            conceptLabel.setText(ontoHit.concept);
            attributesText.setText(attributesStr);
        }
    }

    @Override
    protected Composite createNatTableSection(Composite parent) {
        // Replaces the base layout with one column and a preferred height of 300 pixels, with no
        // preview label or extra widgets.
        cRootComposite = new Composite(parent, SWT.NONE);
        final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = 300;
        cRootComposite.setLayoutData(gd);
        GridLayout gl = new GridLayout(1, false);
        cRootComposite.setLayout(gl);
        Composite createSemanticMappingTableComposite = createEnrichOntRepoTableComposite(cRootComposite);
        GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(createSemanticMappingTableComposite);

        return cRootComposite;
    }

    /**
     * Creates the composite holding the enrichment table.
     * 
     * @param container
     * @return
     */
    private Composite createEnrichOntRepoTableComposite(Composite container) {
        tableRootComposite = new Composite(container, SWT.NONE);
        // The table root grid uses equal-width columns.
        tableRootComposite.setLayout(new GridLayout(1, Boolean.TRUE));

        mappingTable = new EnrichOntRepoNatTable();
        // The action bean must be added to the aggregated bean before createTable reads that bean.
        createEnrichActionBean();
        mappingTable.createTable(getSemanticAggregateBean(), getSampleDataCache(), tableRootComposite, getColumnProperties(),
                getWizard());
        return tableRootComposite;
    }

    @Override
    public boolean canFlipToNextPage() {
        // getNextPage() runs first; it returns null when no page follows, or when actions are
        // chosen and the page after is missing. When actions are chosen it also refills the
        // validate page.
        if (getNextPage() == null && !isSelectEnrichActions()) {
            return false;
        }
        return true;
    }

    @Override
    public IWizardPage getNextPage() {
        IWizardPage nextPage = super.getNextPage();
        if (nextPage == null) {
            // This is the last page, so there is nothing to skip or refill.
            return null;
        }
        if (!isSelectEnrichActions()) {
            // With no actions chosen, the validate page is skipped and the page after it is
            // returned, which may be null.
            return nextPage.getNextPage();
        }

        // When actions are chosen, the page that follows is expected to be the validate page.
        EnrichOntRepoValidatePage validatePage = (EnrichOntRepoValidatePage) nextPage;
        if (validatePage.getInputBeanList() != null) {
            // The validate list is rebuilt under its write lock from computeInputData, then the
            // table is refreshed after the lock is released.
            validatePage.getInputBeanList().getReadWriteLock().writeLock().lock();
            try {
                validatePage.getInputBeanList().clear();
                validatePage.getInputBeanList().addAll(validatePage.computeInputData());
            } finally {
                validatePage.getInputBeanList().getReadWriteLock().writeLock().unlock();
            }
            validatePage.getNatTable().refresh();
        }

        return nextPage;
    }

    /**
     * Checks whether any column has an enrichment action other than "do nothing".
     * 
     * @return
     */
    private boolean isSelectEnrichActions() {
        SemanticAggregatedBean<Integer> semanticBean = ((SemanticDiscoveryWizard) getWizard()).getSemanticAggregatedBean();
        // Scans the current table's columns by index; the first column with an action other than
        // DO_NOTHING returns true.
        for (int i = 0; i < getMetadataTable().getColumns().size(); i++) {
            EnrichmentActionData enrichActionData = ((EnrichmentActionData) semanticBean.getEnrichActionsBean().getCategory(i));
            EnrichActionEnum enrichAction = enrichActionData.getActionDisplayName().getActionEnum();
            if (enrichAction != EnrichActionEnum.DO_NOTHING) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isPageComplete() {
        // Only the page being shown adjusts the next page's state.
        if (isCurrentPage()) {
            boolean selectEnrichActions = isSelectEnrichActions();

            // super.getNextPage() is used so that the input data of the next page is not recomputed here
            IWizardPage nextPage = super.getNextPage();
            if (nextPage != null && nextPage instanceof WizardPage) {
                if (selectEnrichActions) {
                    ((WizardPage) nextPage).setPageComplete(false);
                } else {
                    ((WizardPage) nextPage).setPageComplete(true);
                }
            }
        }
        // This page's own completion is unchanged; it stays as set in createControl.
        return super.isPageComplete();
    }
}
