/*
 * Builds a wizard page where the enrichment actions chosen for each column of a metadata table are
 * checked by two validators, confirmed by the user in a NatTable, and then applied to the selected
 * ontology concept. computeInputData turns the wizard's per-column enrich actions into rows of
 * inputBeanList, an EventList that backs the table, its sort model and its label accumulator.
 * Clicking Run Enrichment sends the confirmed rows to the enrichment manager as new attributes and
 * synonyms. It then reloads matches from the repository, removes the applied rows and writes a
 * per-attribute report. After a run, the page publishes the updated hit on the
 * DQ_SEMANTIC_ENRICH_PAGE event, which the page's own concept section listens to. The page counts
 * as complete once enrichment has run or the skip checkbox is ticked.
 */
package org.talend.dataquality.ontology.ui.wizard;

import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.config.ConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.DefaultNatTableStyleConfiguration;
import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.eclipse.nebula.widgets.nattable.data.IDataProvider;
import org.eclipse.nebula.widgets.nattable.data.ListDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.GridRegion;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultColumnHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultCornerDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.data.DefaultRowHeaderDataProvider;
import org.eclipse.nebula.widgets.nattable.grid.layer.ColumnHeaderLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.CornerLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultColumnHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.DefaultRowHeaderDataLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.GridLayer;
import org.eclipse.nebula.widgets.nattable.grid.layer.RowHeaderLayer;
import org.eclipse.nebula.widgets.nattable.hover.HoverLayer;
import org.eclipse.nebula.widgets.nattable.hover.config.ColumnHeaderHoverLayerConfiguration;
import org.eclipse.nebula.widgets.nattable.layer.DataLayer;
import org.eclipse.nebula.widgets.nattable.layer.ILayer;
import org.eclipse.nebula.widgets.nattable.layer.LabelStack;
import org.eclipse.nebula.widgets.nattable.layer.cell.IConfigLabelAccumulator;
import org.eclipse.nebula.widgets.nattable.painter.layer.GridLineCellLayerPainter;
import org.eclipse.nebula.widgets.nattable.selection.SelectionLayer;
import org.eclipse.nebula.widgets.nattable.sort.SortHeaderLayer;
import org.eclipse.nebula.widgets.nattable.sort.config.SingleClickSortConfiguration;
import org.eclipse.nebula.widgets.nattable.viewport.ViewportLayer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.elasticsearch.action.update.UpdateResponse;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataprofiler.core.ui.events.EventEnum;
import org.talend.dataprofiler.core.ui.events.EventManager;
import org.talend.dataprofiler.core.ui.events.EventReceiver;
import org.talend.dataquality.ontology.enrichment.OntologyEnrichmentManager;
import org.talend.dataquality.ontology.enrichment.ReturnEnrichCode;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.mapping.OntologyRepositoryManager;
import org.talend.dataquality.ontology.model.TdOntologyModel;
import org.talend.dataquality.ontology.ui.configuration.EnrichValidateTableRegistryConfiguration;
import org.talend.dataquality.ontology.ui.datamodel.EnrichmentActionData;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.enrichrepo.EnrichActionDisplayName;
import org.talend.dataquality.ontology.ui.enrichrepo.EnrichActionEnum;
import org.talend.dataquality.ontology.ui.enrichrepo.confirm.EnrichOntRepValidateBean;
import org.talend.dataquality.ontology.ui.enrichrepo.confirm.EnrichOntRepValidateColumnAccessor;
import org.talend.dataquality.ontology.ui.enrichrepo.confirm.EnrichOntRepValidateSortModel;
import org.talend.dataquality.ontology.ui.enrichrepo.confirm.EnrichOntRepValidateTooltip;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;
import org.talend.dataquality.ontology.ui.nattable.SemanticDiscoveryNatTable;

public class EnrichOntRepoValidatePage extends AbstractSemanticDiscoveryWizardPage {

    /**
     * Root composite built in createControl and handed to setControl; its one-column GridLayout
     * stacks the sections in the order they are created.
     */
    private Composite container;

    /**
     * Read-only box that shows the current hit's attribute list; updateConceptLabels rewrites it
     * at creation and on every enrich event.
     */
    private Text attributesText;

    private Label conceptLabel;

    /**
     * Kept as a field so dispose can unregister the same receiver instance that
     * createSelectedConceptSection registered.
     */
    private EventReceiver conceptEventReceiver;

    private Label reportLabel;

    private Text reportText;

    /**
     * Rows of the confirm table, built once by computeInputData inside createNattable;
     * runEnrichment reads it and updateEnrichBeansAfterEnrich removes applied rows from it, and
     * the table sees these removals because it is an EventList.
     */
    private EventList<EnrichOntRepValidateBean> inputBeanList;

    private NatTable natTable;

    /**
     * Null until createConfirmSkipButton runs; the null guard in isPageComplete covers calls made
     * before createControl has built the controls.
     */
    private Button skipRunErichCheckbox = null;

    /**
     * Set to true as soon as Run Enrichment is clicked, whatever the outcome, and never reset;
     * after that the skip checkbox no longer changes page completion.
     */
    private boolean isFinishRunEnrich = false;

    /**
     * Creates a new wizard page instance
     *
     * @param pageName - the name to associate with the page
     */
    public EnrichOntRepoValidatePage(String pageName, MetadataTable metadataTable) {
        super(pageName, metadataTable);
        setTitle(DefaultMessagesImpl.getString("EnrichOntRepoValidatePage.title")); //$NON-NLS-1$
        setDescription(DefaultMessagesImpl.getString("EnrichOntRepoValidatePage.description")); //$NON-NLS-1$
    }

    @Override
    public void createControl(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        layout.numColumns = 1;
        container.setLayout(layout);

        // create sections
        createSelectedConceptSection(container);

        // Create the NatTable
        createNatTableSection(container);
        
        createReportMsgSection(container);

        createConfirmSkipButton(container);

        // set the composite as the control for this page
        setControl(container);

        // The page starts incomplete; it becomes complete only through the Run Enrichment button
        // or the skip checkbox.
        setPageComplete(false);
    }

    /**
     * Shows the selected concept and its related attributes, and keeps them updated on enrich events.
     */
    private void createSelectedConceptSection(Composite parent) {
        // Five grid columns: each caption label takes one column and its value spans the other
        // four.
        Composite composite = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = 66;
        composite.setLayoutData(gd);
        composite.setLayout(new GridLayout(5, false));

        // The wizard's current hit supplies the initial concept and attributes; later updates
        // arrive through the event receiver.
        final OntologyHit ontoHit = ((SemanticDiscoveryWizard) getWizard()).getOntologyHit();

        Label selectedConceptLabel = new Label(composite, SWT.NONE);
        selectedConceptLabel.setText(DefaultMessagesImpl.getString("EnrichOntRepoValidatePage.SelectedConcept")); //$NON-NLS-1$
        gd = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd.horizontalSpan = 1;
        selectedConceptLabel.setLayoutData(gd);

        // Concept display
        conceptLabel = new Label(composite, SWT.NONE);
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.horizontalSpan = 4;
        conceptLabel.setLayoutData(gd);

        Label relatedAttributesLabel = new Label(composite, SWT.NONE);
        relatedAttributesLabel.setText(DefaultMessagesImpl.getString("EnrichOntRepoValidatePage.RelatedAttributes")); //$NON-NLS-1$
        gd = new GridData(SWT.FILL, SWT.FILL, false, false);
        gd.horizontalSpan = 1;
        relatedAttributesLabel.setLayoutData(gd);

        // Attributes list display
        attributesText = new Text(composite, SWT.LEFT | SWT.BORDER | SWT.V_SCROLL | SWT.WRAP | SWT.READ_ONLY);
        // Called only after conceptLabel and attributesText both exist, because
        // updateConceptLabels writes to both widgets.
        updateConceptLabels(ontoHit);
        gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.horizontalSpan = 4;
        gd.widthHint = 450;
        attributesText.setLayoutData(gd);

        // The event payload is cast to OntologyHit; updateContentAfterEnrich publishes the
        // wizard's reloaded hit, so the labels show the concept as it stands after enrichment.
        conceptEventReceiver = new EventReceiver() {

            @Override
            public boolean handle(Object data) {
                OntologyHit hit = (OntologyHit) data;
                updateConceptLabels(hit);
                return true;
            }
        };
        // Registered under both the event name and the enum value; dispose must unregister with
        // the same pair.
        EventManager.getInstance().register(EventEnum.DQ_SEMANTIC_ENRICH_PAGE.name(), EventEnum.DQ_SEMANTIC_ENRICH_PAGE,
                conceptEventReceiver);
    }

    /**
     * Report area whose text is written by runEnrichment and updateContentAfterEnrich and emptied
     * by clearReportMessage.
     */
    private void createReportMsgSection(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
        composite.setLayoutData(gd);
        composite.setLayout(new GridLayout(1, false));

        reportLabel = new Label(composite, SWT.NONE);
        GridData labelGridData = new GridData(SWT.FILL, SWT.FILL, false, false);
        labelGridData.minimumHeight = 68;
        reportLabel.setLayoutData(labelGridData);

        reportLabel.setText(DefaultMessagesImpl.getString("EnrichOntRepoPage.EnrichmentReportTitle")); //$NON-NLS-1$

        // Report message
        reportText = new Text(composite, SWT.BORDER | SWT.V_SCROLL);
        GridData reportTextGridData = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
        reportTextGridData.heightHint = 65;
        reportText.setLayoutData(reportTextGridData);
        reportText.setText(""); //$NON-NLS-1$

    }

    /**
     * Lets the user finish the page without running enrichment by ticking the checkbox.
     */
    private void createConfirmSkipButton(Composite parent) {
        Composite composite = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.RIGHT, SWT.BOTTOM, false, false);
        composite.setLayoutData(gd);
        GridLayout gridLayout = new GridLayout(2, false);
        composite.setLayout(gridLayout);

        Label label = new Label(composite, SWT.NONE);
        label.setText(DefaultMessagesImpl.getString("EnrichOntRepoValidatePage.confirmSkip")); //$NON-NLS-1$

        skipRunErichCheckbox = new Button(composite, SWT.CHECK);
        skipRunErichCheckbox.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // Once enrichment has run, the page stays complete, so unticking the box after a
                // run does not make it incomplete again; before a run, the box state alone sets
                // completion.
                if (!isFinishRunEnrich) {
                    setPageComplete(skipRunErichCheckbox.getSelection());
                }
            }
        });

    }

    @Override
    public void dispose() {
        // The receiver is unregistered so that later enrich events no longer reach this page's
        // disposed labels.
        super.dispose();
        EventManager.getInstance().unRegister(EventEnum.DQ_SEMANTIC_ENRICH_PAGE.name(),
                EventEnum.DQ_SEMANTIC_ENRICH_PAGE, conceptEventReceiver);
        // close wordnet resource
        OntologyEnrichmentManager ontologyEnrichmentManager = getSemanticWizard().getOntologyEnrichmentManager();
        // The manager may be absent, so the dictionary is closed only when one exists.
        if (ontologyEnrichmentManager != null) {
            ontologyEnrichmentManager.closeWordNetDictionary();
        }
    }

    /**
     * Returns early when either widget is already disposed, because an event can still arrive
     * after the page's controls are gone.
     */
    private void updateConceptLabels(OntologyHit ontoHit) {
        if (conceptLabel.isDisposed() || attributesText.isDisposed()) {
            return;
        }
        String attributesStr = ontoHit.attributeList.toString();
        // Drops the first and last characters of the toString form. For a java.util collection
        // such as [name, city] this leaves "name, city", and an empty list "[]" gives an empty
        // string.
        attributesStr = attributesStr.substring(1, attributesStr.length() - 1);
        conceptLabel.setText(ontoHit.concept);
        attributesText.setText(attributesStr);
    }

    /**
     * Answer the composite that will hold the table.
     *
     * @param parent The composite within which the table will be created, Must be GridLayout with 1 column.
     *
     * @return Composite
     */
    @Override
    protected Composite createNatTableSection(Composite parent) {
        // cRootComposite is the inherited field that holds the run button and the confirm table.
        cRootComposite = new Composite(parent, SWT.NONE);
        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        gd.heightHint = 300;
        cRootComposite.setLayoutData(gd);
        cRootComposite.setLayout(new GridLayout(1, false));

        Button button = new Button(cRootComposite, SWT.PUSH);
        button.setText(DefaultMessagesImpl.getString("EnrichOntRepoValidatePage.RunEnrichment")); //$NON-NLS-1$
        gd = new GridData(SWT.TRAIL, SWT.FILL, false, false);
        button.setLayoutData(gd);
        // The handler marks the run as finished and completes the page even when runEnrichment
        // finds nothing to do or gets no response.
        button.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                runEnrichment();
                isFinishRunEnrich = true;
                setPageComplete(true);
            }
        });

        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        Composite createSemanticMappingTableComposite = createEnrichStatusConfirmTable(cRootComposite);
        // The table composite fills the space left below the run button.
        GridDataFactory.fillDefaults().grab(true, true).span(2, 1).applyTo(createSemanticMappingTableComposite);

        return cRootComposite;
    }

    /**
     * Collects confirmed rows into a set of new attribute names and a map from synonym to target
     * attribute. Names that are empty strings are skipped, except the column name for
     * ADD_COLNAME_AS_NEW_ATTR. The set drops duplicate attributes, and a later row that uses the
     * same synonym key overwrites an earlier one.
     */
    private void runEnrichment() {
        // build list attributes and synonym list
        Set<String> newAttributes = new HashSet<String>();
        Map<String, String> newSynonymMap = new HashMap<String, String>();
        for (Iterator<EnrichOntRepValidateBean> iterator = inputBeanList.iterator(); iterator.hasNext();) {
            EnrichOntRepValidateBean bean = iterator.next();
            // Rows the user left unconfirmed add nothing to the update.
            if (!bean.isConfirm()) {
                continue;
            }
            EnrichActionDisplayName enrichActionDispalyName = bean.getEnrichActionDispalyName();
            String columnName = enrichActionDispalyName.getColumnName();
            String categoryName = enrichActionDispalyName.getMeaningName();
            String attributeName = enrichActionDispalyName.getSemanticName();
            switch (enrichActionDispalyName.getActionEnum()) {
            case ADD_COLNAME_AS_NEW_ATTR:
                newAttributes.add(columnName);
                break;
            case ADD_MEANING_AS_NEW_ATTR:
                if (!"".equals(categoryName)) { //$NON-NLS-1$
                    newAttributes.add(categoryName);
                }
                break;
            case ADD_COLNAME_AS_SYN:
                if (!"".equals(attributeName)) { //$NON-NLS-1$
                    newSynonymMap.put(columnName, attributeName);
                }
                break;
            case ADD_MEANING_AS_SYN:
                if (!"".equals(attributeName) && !"".equals(categoryName)) { //$NON-NLS-1$ //$NON-NLS-2$
                    newSynonymMap.put(categoryName, attributeName);
                }
                break;
            // Example: column "cust_city", meaning "CITY" and attribute "city" give the map
            // entries cust_city→city and CITY→city. If the meaning is empty, only the column entry
            // is added.
            case ADD_BOTH_AS_SYN:
                if (!"".equals(attributeName)) { //$NON-NLS-1$
                    newSynonymMap.put(columnName, attributeName);
                    if (!"".equals(categoryName)) { //$NON-NLS-1$
                        newSynonymMap.put(categoryName, attributeName);
                    }
                }

            }
        }
        // With nothing to send, only the do-nothing message is shown and the manager is never
        // called; the button handler still marks the run as finished.
        if (newAttributes.isEmpty() && newSynonymMap.isEmpty()) {
            reportText.setText(DefaultMessagesImpl.getString("EnrichOntRepoPage.DoNothingEnrich")); //$NON-NLS-1$
            return;
        }
        // Enrich ontology document
        OntologyHit ontologyHit = getSemanticWizard().getOntologyHit();
        OntologyEnrichmentManager enrichmentManager = getSemanticWizard().getOntologyEnrichmentManager();
        // A non-null response triggers the reload and the report. A null response only reports
        // that the concept got no reply, and the table rows stay as they were.
        UpdateResponse response = enrichmentManager.updateOntologyDocument(ontologyHit, newAttributes, newSynonymMap);
        if (response != null) {
            // reload data from es
            updateContentAfterEnrich(enrichmentManager);
        } else {
            reportText.setText(DefaultMessagesImpl.getString("EnrichOntRepoPage.NoResponseEnrich", ontologyHit.concept)); //$NON-NLS-1$
        }
    }

    /**
     * The order matters here. The reload replaces the wizard's hit first, then applied rows are
     * pruned and the report is read from the manager's return codes. The updated hit is published
     * last, so the concept section shows the reloaded data.
     */
    private void updateContentAfterEnrich(OntologyEnrichmentManager enrichmentManager) {
        reloadDataFromEs();
        updateEnrichBeansAfterEnrich();
        String reportMessage = getReportMessage(enrichmentManager);
        reportText.setText(reportMessage);

        EventManager.getInstance().publish(EventEnum.DQ_SEMANTIC_ENRICH_PAGE.name(), EventEnum.DQ_SEMANTIC_ENRICH_PAGE,
                getSemanticWizard().getOntologyHit());
    }

    /**
     * Reload data from elasticsearch by current options(categoryMap). Then update ontologyHit.
     */
    private void reloadDataFromEs() {
        // Queries the repository with the current category map. For each returned hit, it builds
        // the column-to-attribute map and replaces the wizard's hit with the one whose concept
        // equals the current one. When no match comes back, the wizard keeps its old hit and
        // getMatchedAttributeBean is not called.
        MetadataTable metadataTable = getMetadataTable();
        Map<String, String> categoryMap = this.getCurrentCategoryMap();
        OntologyRepositoryManager ontologyRepositoryManager = getSemanticWizard().getOntologyRepositoryManager();
        List<OntologyHit> ontoList = ontologyRepositoryManager.getOntologyMatches(metadataTable, categoryMap);
        OntologyHit currentOntologyHit = getSemanticWizard().getOntologyHit();
        if (!ontoList.isEmpty()) {
            for (OntologyHit hit : ontoList) {
                // A table with no id is identified by its label instead.
                String id = metadataTable.getId() == null ? metadataTable.getLabel() : metadataTable.getId();
                ontologyRepositoryManager.getTdColumnToAttributeMap(hit, id, true);
                if (currentOntologyHit.concept.equals(hit.concept)) {
                    getSemanticWizard().setOntologyHit(hit);
                }
            }
            getMatchedAttributeBean();
        }
    }

    /**
     * After enrich ontology, remove done items in category or related attributes table.
     */
    private void updateEnrichBeansAfterEnrich() {
        // Removes every row that was confirmed and passed the ontology check, and sets the
        // enrich-actions category of that row's column to null. Rows are removed whatever the
        // per-attribute return codes say. Removing through the EventList iterator updates the
        // table's backing list before refresh redraws it.
        Iterator<EnrichOntRepValidateBean> beanLs = inputBeanList.iterator();
        SemanticAggregatedBean<Integer> enrichBean = ((SemanticDiscoveryWizard) getWizard()).getSemanticAggregatedBean();
        while (beanLs.hasNext()) {
            EnrichOntRepValidateBean bean = beanLs.next();

            Map<String, Boolean> statusMap = bean.getStatusMap();
            Boolean ontologyValid = statusMap.get("ONTOLOGY_VALID"); //$NON-NLS-1$
            // The ONTOLOGY_VALID entry is always present, because computeInputData puts both
            // status keys into every row it creates.
            if (bean.isConfirm() && ontologyValid) {
                if (bean.getColumIndex() != null) {
                    enrichBean.getEnrichActionsBean().setCategory(bean.getColumIndex(), null);
                }
                beanLs.remove();
            }
        }
        natTable.refresh();
    }

    /**
     * Rebuilds the top rows of the previous page's mapping table from its aggregate bean: category
     * recognition first, then matched attributes. It returns early when that page has no mapping
     * table.
     */
    public void refreshTableOnPreviousPage() {

        AbstractSemanticDiscoveryWizardPage page = (AbstractSemanticDiscoveryWizardPage) this.getPreviousPage();
        SemanticDiscoveryNatTable mappingTable = page.getMappingTable();
        if (mappingTable == null) {
            return;
        }
        List<ISemanticDiscoveryBean<Integer, ISemanticData>> inputDataTop = new ArrayList<ISemanticDiscoveryBean<Integer, ISemanticData>>();
        inputDataTop.add(page.getSemanticAggregateBean().getCategoryRecognitionBean());
        inputDataTop.add(page.getSemanticAggregateBean().getMatchedAttributeBean());
        EventList<ISemanticDiscoveryBean<Integer, ISemanticData>> topEventList = mappingTable.getTopEventList();
        // A third row is refilled only when the table already shows three, and its value comes
        // from this page's aggregate bean.
        if (topEventList.size() == 3) {
            inputDataTop.add(getSemanticAggregateBean().getEnrichActionsBean());
        }

        updateTopTableEventList(topEventList, inputDataTop);
        mappingTable.getNatTable().refresh();

    }

    public void clearReportMessage() {
        reportText.setText(""); //$NON-NLS-1$
    }

    /**
     * Groups attribute names from the manager's return codes into comma-separated lists by state.
     * It then joins the localized success, duplicate and fail messages in that order, with a
     * newline after each of the first two. Example: a SUCCESS, b SUCCESS, c DUPLICATE gives a
     * success message for "a,b" and a duplicate message for "c". An empty code list gives "".
     */
    private String getReportMessage(OntologyEnrichmentManager enrichmentManager) {

        StringBuffer bufferSucess = new StringBuffer();
        StringBuffer bufferFail = new StringBuffer();
        StringBuffer bufferDuplicate = new StringBuffer();
        StringBuffer bufferAll = new StringBuffer();

        List<ReturnEnrichCode> returnCodeLs = enrichmentManager.getReturnCodeLs();
        String attributeName = null;
        for (ReturnEnrichCode ret : returnCodeLs) {
            attributeName = ret.getAttriubteName();
            switch (ret.getStateEnum()) {
            case SUCCESS:
                if (bufferSucess.length() > 0) {
                    bufferSucess.append(","); //$NON-NLS-1$
                }
                bufferSucess.append(attributeName);
                break;
            case FAIL:
                if (bufferFail.length() > 0) {
                    bufferFail.append(","); //$NON-NLS-1$
                }
                bufferFail.append(attributeName);
                break;
            case DUPLICATE:
                if (bufferDuplicate.length() > 0) {
                    bufferDuplicate.append(","); //$NON-NLS-1$
                }
                bufferDuplicate.append(attributeName);
                break;
            }
        }
        if (bufferSucess.length() > 0) {
            bufferAll.append(DefaultMessagesImpl.getString("EnrichOntRepoPage.SuccessEnrich", bufferSucess)); //$NON-NLS-1$ 
            bufferAll.append("\n"); //$NON-NLS-1$
        }
        if (bufferDuplicate.length() > 0) {
            bufferAll.append(DefaultMessagesImpl.getString("EnrichOntRepoPage.DuplicateNameEnrich", bufferDuplicate)); //$NON-NLS-1$ 
            bufferAll.append("\n"); //$NON-NLS-1$
        }
        if (bufferFail.length() > 0) {
            bufferAll.append(DefaultMessagesImpl.getString("EnrichOntRepoPage.FailEnrich", bufferFail)); //$NON-NLS-1$ 
        }
        return bufferAll.toString();
    }

    private Composite createEnrichStatusConfirmTable(Composite parent) {
        // A bordered composite with a height hint of 250 that grows sideways but not vertically.
        tableRootComposite = new Composite(parent, SWT.BORDER);
        tableRootComposite.setLayout(new GridLayout());
        GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).hint(SWT.DEFAULT, 250).grab(true, false)
                .applyTo(tableRootComposite);

        // create nattable columns
        createNattable(tableRootComposite);

        return tableRootComposite;
    }

    /**
     * Body stack: DataLayer → HoverLayer → SelectionLayer → ViewportLayer. The row and column
     * headers follow the viewport and the selection. The column header is wrapped in a
     * SortHeaderLayer whose sort model works on the same inputBeanList. The corner and all regions
     * are then combined in a GridLayer.
     */
    private void createNattable(Composite parent) {
        // Column positions 0, 1 and 2 match the cases in addConfigLables, and each name is also
        // its own header label through the identity map below.
        final String[] propertyNames = { "Actions", "Validation status", "Confirm" }; //$NON-NLS-1$ 
        // data provider
        inputBeanList = computeInputData();

        IColumnAccessor<EnrichOntRepValidateBean> columnAccessor = new EnrichOntRepValidateColumnAccessor(propertyNames);
        ListDataProvider<EnrichOntRepValidateBean> bodyDataProvider = new ListDataProvider<EnrichOntRepValidateBean>(
                inputBeanList, columnAccessor);
        Map<String, String> propertyToLabelMap = new HashMap<String, String>();
        if (propertyNames != null) {
            for (String columnProperty : propertyNames) {
                propertyToLabelMap.put(columnProperty, columnProperty);
            }
        }

        DefaultColumnHeaderDataProvider columnHeaderDataProvider = new DefaultColumnHeaderDataProvider(propertyNames,
                propertyToLabelMap);
        DefaultColumnHeaderDataLayer layer = new DefaultColumnHeaderDataLayer(columnHeaderDataProvider);
        DefaultRowHeaderDataProvider rowHeaderDataProvider = new DefaultRowHeaderDataProvider(bodyDataProvider);
        DataLayer rowHeaderDataLayer = new DefaultRowHeaderDataLayer(rowHeaderDataProvider);

        DataLayer bodyDataLayer = new DataLayer(bodyDataProvider);
        HoverLayer hoverLayer = new HoverLayer(bodyDataLayer);
        SelectionLayer selectionLayer = new SelectionLayer(hoverLayer);
        ViewportLayer viewportLayer = new ViewportLayer(selectionLayer);
        // Draws grid lines for the body cells through the selection layer.
        selectionLayer.setLayerPainter(new GridLineCellLayerPainter(false, true));
        RowHeaderLayer rowHeaderLayer = new RowHeaderLayer(rowHeaderDataLayer, viewportLayer, selectionLayer, false);

        // Column header layer
        ColumnHeaderLayer columnHeaderLayer = new ColumnHeaderLayer(layer, viewportLayer, selectionLayer, false);

        columnHeaderLayer.addConfiguration(new ColumnHeaderHoverLayerConfiguration(null));

        SortHeaderLayer<EnrichOntRepValidateBean> sortHeaderLayer = new SortHeaderLayer<EnrichOntRepValidateBean>(
                columnHeaderLayer, new EnrichOntRepValidateSortModel(inputBeanList));

        // With percentage sizing on, the first column (Actions) is set to 45 percent of the table
        // width.
        bodyDataLayer.setColumnPercentageSizing(true);
        bodyDataLayer.setColumnWidthPercentageByPosition(0, 45);

        // Corner layer
        IDataProvider cornerDataProvider = new DefaultCornerDataProvider(columnHeaderDataProvider, rowHeaderDataProvider);
        DataLayer cornerDataLayer = new DataLayer(cornerDataProvider);
        ILayer cornerLayer = new CornerLayer(cornerDataLayer, rowHeaderLayer, sortHeaderLayer);

        // Main grid layer
        GridLayer gridLayer = new GridLayer(viewportLayer, sortHeaderLayer, rowHeaderLayer, cornerLayer);

        // The accumulator is attached to the body data layer, so its row positions index
        // inputBeanList directly.
        IConfigLabelAccumulator cellLabelAccumulator = addConfigLables(inputBeanList);

        bodyDataLayer.setConfigLabelAccumulator(cellLabelAccumulator);

        // The table is created without auto-configuration, so the registry and configurations must
        // all be added before the explicit configure call below.
        natTable = new NatTable(parent, gridLayer, false);
        GridData gridData = new GridData();
        gridData.horizontalAlignment = GridData.FILL;
        gridData.verticalAlignment = GridData.FILL;
        gridData.grabExcessHorizontalSpace = true;
        gridData.grabExcessVerticalSpace = true;
        natTable.setLayoutData(gridData);

        ConfigRegistry configRegistry = new ConfigRegistry();
        natTable.setConfigRegistry(configRegistry);
        natTable.addConfiguration(new DefaultNatTableStyleConfiguration());
        // Supplies the styles and editors that match the labels set by the accumulator, such as
        // Status_Error and Confirm_Edit.
        natTable.addConfiguration(new EnrichValidateTableRegistryConfiguration());
        natTable.addConfiguration(new SingleClickSortConfiguration());

        natTable.configure();

        // set tooltip
        new EnrichOntRepValidateTooltip(natTable, GridRegion.BODY);

    }

    /**
     * Walks every column index of the metadata table and reads that column's enrich action. It
     * picks the names to validate: the column name, the meaning name, or both for ADD_BOTH_AS_SYN.
     * Actions that fall to the default branch produce no row.
     */
    public EventList<EnrichOntRepValidateBean> computeInputData() {
        List<EnrichOntRepValidateBean> enrichValidateBeanLs = new ArrayList<EnrichOntRepValidateBean>();
        SemanticAggregatedBean<Integer> enrichBean = ((SemanticDiscoveryWizard) getWizard()).getSemanticAggregatedBean();
        OntologyHit ontologyHit = getSemanticWizard().getOntologyHit();
        TdOntologyModel tdModel = TdOntologyModel.loadFromOntologyHit(ontologyHit);
        OntologyEnrichmentManager ontoEnrichManager = getSemanticWizard().getOntologyEnrichmentManager();
        List<String> needValidateNames = new ArrayList<String>();
        for (int i = 0; i < getMetadataTable().getColumns().size(); i++) {

            EnrichmentActionData actionDataCategory = (EnrichmentActionData) enrichBean.getEnrichActionsBean().getCategory(i);
            EnrichActionEnum enrichAction = actionDataCategory.getActionDisplayName().getActionEnum();
            // The list is reused for each column, so it is cleared before the action's names are
            // added.
            needValidateNames.clear();
            switch (enrichAction) {
            case ADD_COLNAME_AS_NEW_ATTR:
            case ADD_COLNAME_AS_SYN:
                needValidateNames.add(actionDataCategory.getActionDisplayName().getColumnName());
                break;
            case ADD_MEANING_AS_NEW_ATTR:
            case ADD_MEANING_AS_SYN:
                needValidateNames.add(actionDataCategory.getActionDisplayName().getMeaningName());
                break;
            case ADD_BOTH_AS_SYN:
                needValidateNames.add(actionDataCategory.getActionDisplayName().getColumnName());
                needValidateNames.add(actionDataCategory.getActionDisplayName().getMeaningName());
                break;
            default:
                break;
            }
            if (!needValidateNames.isEmpty()) {
                Map<String, Boolean> status = new HashMap<String, Boolean>();
                status.put("WORDNET_VALID", ontoEnrichManager.validateByWordNet(needValidateNames)); //$NON-NLS-1$
                status.put("ONTOLOGY_VALID", //$NON-NLS-1$
                        ontoEnrichManager.validateByOntology(tdModel, needValidateNames));
                // Example: both validators return true, so the row starts confirmed. If either
                // returns false, it starts unconfirmed, but both results are kept in the status
                // map for the label accumulator.
                boolean confirm = status.get("WORDNET_VALID") //$NON-NLS-1$
                        && status.get("ONTOLOGY_VALID"); //$NON-NLS-1$
                enrichValidateBeanLs
                        .add(createEnrichOntRepValidateBean(i, actionDataCategory.getActionDisplayName(), confirm, status));
            }
        }

        // Wrapped in a GlazedLists EventList so that removals made after enrichment reach the
        // table and the sort model.
        return GlazedLists.eventList(enrichValidateBeanLs);
    }

    private EnrichOntRepValidateBean createEnrichOntRepValidateBean(Integer columIndex,
            EnrichActionDisplayName enrichActionDisplayName, boolean confirm, Map<String, Boolean> statusMap) {
        EnrichOntRepValidateBean enrichValidateBean = new EnrichOntRepValidateBean();
        enrichValidateBean.setEnrichActionDispalyName(enrichActionDisplayName);
        enrichValidateBean.setStatusMap(statusMap);
        enrichValidateBean.setConfirm(confirm);
        enrichValidateBean.setColumIndex(columIndex);
        return enrichValidateBean;
    }

    /**
     * Gives each cell its labels by column position. Column 0 is left-aligned. Column 1 shows an
     * error when the ontology check failed, otherwise a warning when only the validateByWordNet
     * check failed, otherwise validated. Column 2 is editable only when ONTOLOGY_VALID is true.
     * Example: ontology true and wordnet false give Status_Warn and Confirm_Edit.
     */
    private IConfigLabelAccumulator addConfigLables(final List<EnrichOntRepValidateBean> bean) {
        final List<EnrichOntRepValidateBean> beanList = bean;
        IConfigLabelAccumulator cellLabelAccumulator = new IConfigLabelAccumulator() {

            public void accumulateConfigLabels(LabelStack configLabels, int columnPosition, int rowPosition) {
                EnrichOntRepValidateBean enrichValidateBean = beanList.get(rowPosition);
                Map<String, Boolean> statusMap = enrichValidateBean.getStatusMap();
                switch (columnPosition) {
                case 0:
                    configLabels.addLabel("Align_Left"); //$NON-NLS-1$
                    break;
                case 1:
                    // The ontology result is checked first, so a row that fails both checks shows
                    // the error label, not the warning.
                    if (!statusMap.get("ONTOLOGY_VALID")) { //$NON-NLS-1$
                        configLabels.addLabelOnTop("Status_Error"); //$NON-NLS-1$
                    } else if (!statusMap.get("WORDNET_VALID")) { //$NON-NLS-1$
                        configLabels.addLabelOnTop("Status_Warn"); //$NON-NLS-1$
                    } else {
                        configLabels.addLabelOnTop("status_validated"); //$NON-NLS-1$
                    }
                    break;
                case 2:
                    if (!statusMap.get("ONTOLOGY_VALID")) { //$NON-NLS-1$
                        configLabels.addLabel("Confirm_Never_Edit"); //$NON-NLS-1$
                    } else {
                        configLabels.addLabel("Confirm_Edit"); //$NON-NLS-1$
                    }
                    break;
                default:
                    break;
                }
            }
        };

        return cellLabelAccumulator;
    }

    @Override
    public boolean canFlipToNextPage() {
        // Moving on needs a next page, plus either a finished enrichment run or a ticked skip
        // checkbox.
        if (getNextPage() != null && (isFinishRunEnrich || skipRunErichCheckbox.getSelection())) {
            return true;
        }
        return false;
    }

    /**
     * Null until createNattable has run during createControl.
     */
    public EventList<EnrichOntRepValidateBean> getInputBeanList() {
        return inputBeanList;
    }

    public NatTable getNatTable() {
        return natTable;
    }

    @Override
    public boolean isPageComplete() {
        if (!super.isPageComplete()) {
            // && binds tighter than ||, so this reads as (checkbox exists and is ticked) or
            // enrichment has run.
            if (skipRunErichCheckbox != null && skipRunErichCheckbox.getSelection() || isFinishRunEnrich) {
                return true;
            }
            return false;
        }
        return true;
    }

}
