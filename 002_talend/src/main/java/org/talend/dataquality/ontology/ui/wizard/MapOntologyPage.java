/*
 * Builds a bar chart of the ontology concepts that match the wizard's metadata table, and links
 * each bar to a select action that highlights the table columns mapped to that concept.
 * createControl builds the chart section first, then the mapping table, then the chart listener.
 * Computing the chart fills highlightDataMap and ontologyHitMap as a side effect, and
 * initColumnSelectActionMap needs those maps and mappingTable, so this order matters. The first
 * match becomes the wizard's selected hit, and page completion and the Next button depend on it.
 * The run button clears that selection and rebuilds the chart, maps and actions.
 */
package org.talend.dataquality.ontology.ui.wizard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.dataprofiler.core.ui.utils.TOPChartUtils;
import org.talend.dataquality.ontology.mapping.OntologyHit;
import org.talend.dataquality.ontology.mapping.OntologyRepositoryManager;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;
import org.talend.dataquality.ontology.ui.mapontology.MatchedAttributeBean;
import org.talend.dataquality.ontology.ui.mapontology.OntologyMappingTable;
import org.talend.dataquality.ontology.ui.mapping.action.MultiColumnSelectAction;
import org.talend.dataquality.record.linkage.ui.composite.chart.TOPChartUtil;

public class MapOntologyPage extends AbstractSemanticDiscoveryWizardPage {

    private static final Logger log = Logger.getLogger(MapOntologyPage.class);

    /**
     * Caps how many concepts are plotted. Hits without mapped columns are not counted toward it.
     */
    private static final int MAX_CONCEPT_COUNT_FOR_CHART = 10; // Max concept count to createDataset for Chart

    private Composite container;

    /**
     * Chart widget from TOPChartUtil, held as Object. It is replaced on every chart rebuild and
     * passed to the mouse-listener setup.
     */
    private Object chartComposite = null;

    /**
     * Content of scrollComp. refreshChart disposes it and createChart recreates it.
     */
    private Composite innerComp = null;

    private ScrolledComposite scrollComp = null;

    /**
     * Maps a concept name to the set of column indexes from findColumnIndex that its select action
     * highlights.
     */
    private Map<String, Set<Integer>> highlightDataMap;

    /**
     * Maps a concept name to the OntologyHit whose columns are highlighted for it.
     */
    private Map<String, OntologyHit> ontologyHitMap;

    /**
     * Maps a concept name to its MultiColumnSelectAction. It stays null until initChartListener
     * runs, which defaultHighlightColumns relies on.
     */
    private HashMap<String, Object> columnSelectActionMap = null;

    protected MapOntologyPage(String pageName, MetadataTable metadataTable) {
        super(pageName, metadataTable);

        setTitle(DefaultMessagesImpl.getString("MapOntologyPage.title")); //$NON-NLS-1$
        setDescription(DefaultMessagesImpl.getString("MapOntologyPage.description")); //$NON-NLS-1$

        setPageComplete(true);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
     */
    @Override
    public void createControl(Composite parent) {
        container = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout();
        container.setLayout(layout);
        layout.numColumns = 1;

        createSamplingStrategySection(container);
        createNatTableSection(container);

        // Must follow both sections: the actions need the filled maps from the chart section and
        // the mappingTable from the table section.
        initChartListener();

        setControl(container);

    }

    private void initChartListener() {
        // initColumnSelectActionMap also stores the new map in the field, so this local and the
        // field hold the same map.
        Map<String, Object> columnSelectActionMap = initColumnSelectActionMap();
        TOPChartUtils.getInstance().addMouseListenerForConceptChart(chartComposite, columnSelectActionMap);
    }

    private Control createSamplingStrategySection(Composite parent) {

        Composite composite = new Composite(parent, SWT.NONE);

        final GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.horizontalSpan = 1;
        // Fixes the chart area at 300 pixels high.
        gd.minimumHeight = 300;
        gd.heightHint = 300;

        composite.setLayoutData(gd);
        composite.setLayout(new GridLayout(1, false));

        Composite createJFreeChartComposite = createJFreeChartComposite(composite);
        GridData gridData = new GridData(SWT.FILL, SWT.FILL, true, true);
        gridData.horizontalSpan = 2;
        createJFreeChartComposite.setLayoutData(gridData);

        return composite;
    }

    private Composite createJFreeChartComposite(Composite parent) {
        scrollComp = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.NO_FOCUS);
        scrollComp.setLayout(new GridLayout());
        createChart();
        return scrollComp;
    }

    private Composite createChart() {
        // A fresh composite is made on each call so refreshChart can dispose the old chart and
        // call this again.
        innerComp = new Composite(scrollComp, SWT.NONE);
        GridData innerGD = new GridData();
        innerGD.grabExcessVerticalSpace = true;
        innerComp.setLayoutData(innerGD);
        innerComp.setLayout(new FillLayout());
        // computeChart runs ontology matching, which refills the highlight and hit maps before the
        // chart is drawn.
        chartComposite = TOPChartUtil.getInstance().createChartCompositeWithoutGrid(innerComp, SWT.NONE, computeChart(), true);
        scrollComp.setContent(innerComp);
        scrollComp.setExpandVertical(true);
        scrollComp.setExpandHorizontal(true);

        return innerComp;
    }

    /**
     * Replaces the field with a new map holding one action per concept in highlightDataMap. Each
     * action is bound to the mapping table's NatTable, its composite layer and the column count.
     */
    private Map<String, Object> initColumnSelectActionMap() {
        columnSelectActionMap = new HashMap<String, Object>();
        for (String key : highlightDataMap.keySet()) {
            MultiColumnSelectAction selectMutiColumnAction = new MultiColumnSelectAction(highlightDataMap.get(key), mappingTable
                    .getNatTable(), mappingTable.getCompositeLayer(), getColumnProperties().length);
            selectMutiColumnAction.setOntologyHit(ontologyHitMap.get(key));
            selectMutiColumnAction.setWizard((SemanticDiscoveryWizard) getWizard());
            columnSelectActionMap.put(key, selectMutiColumnAction);

        }
        return columnSelectActionMap;

    }

    
    private Object computeChart() {
        return TOPChartUtil.getInstance().createConceptsChart(DefaultMessagesImpl.getString("MapOntologyPage.Concepts.chart.title"), //$NON-NLS-1$
                createDataset());
    }

    /**
     * Matches the table against the ontology repository using the current column categories. It
     * keeps up to ten hits that have mapped columns and returns a category dataset of their scaled
     * scores.
     */
    private Object createDataset() {

        OntologyRepositoryManager ontologyRepositoryManager = ((SemanticDiscoveryWizard) this.getWizard())
                .getOntologyRepositoryManager();
        Map<String, String> categoryMap = getCurrentCategoryMap();
        printMap(categoryMap);
        List<String[]> inputData = new ArrayList<String[]>(); // each array contains 3 strings: {percentage, chart title, concept}
        Object chartData = null;
        // The maps are made before matching, so a failed match leaves them empty rather than null.
        initMap();

        try {
            MetadataTable metadataTable = getMetadataTable();
            // The first hit in this list is treated as the top score and as the default selection.
            List<OntologyHit> ontoList = ontologyRepositoryManager.getOntologyMatches(metadataTable, categoryMap);
            if (!ontoList.isEmpty()) {
                // Default to set first OntologyHit
                getSemanticWizard().setOntologyHit(ontoList.get(0));

                // The top score x is mapped to 1 - 1/(1+2x) and every hit is scaled by the same
                // ratio, which keeps their proportions. For example, a top score of 2 becomes 0.8,
                // giving a ratio of 0.4, so a hit scoring 1 is plotted as 40.0.
                double topScore = ontoList.get(0)._score;
                double normalizedTopScore = 1 - 1 / (1 + 2 * topScore);
                double ratio = normalizedTopScore / topScore;
                int conceptCount = 0;
                for (OntologyHit hit : ontoList) {
                    // Hits with no mapped columns are left off the chart and out of both maps.
                    Map<String, String> tdColumnToAttributeMap = ontologyRepositoryManager.getTdColumnToAttributeMap(hit,
                            getTableId(metadataTable), true);
                    if (tdColumnToAttributeMap.size() > 0) {
                        double normalizedScore = hit._score * ratio;
                        inputData.add(new String[] { String.valueOf(normalizedScore * 100),
                                DefaultMessagesImpl.getString("MapOntologyPage.Concepts.chart.title"), hit.concept }); //$NON-NLS-1$
                        putIntoHighlightDataMap(hit.concept, tdColumnToAttributeMap);
                        putIntoOntologyHitMap(hit);
                        // The counter is incremented before the comparison, so the loop stops
                        // right after the tenth plotted concept.
                        if (++conceptCount == MAX_CONCEPT_COUNT_FOR_CHART) {
                            break;
                        }
                    }

                }
            }
            // With no hits, inputData is empty and an empty dataset is still built.
            chartData = TOPChartUtil.getInstance().createDefaultCategoryDataset(inputData);
        } catch (Throwable t) {
            log.error(t.getMessage(), t);
            MultiStatus info = createMultiStatus(t);
            ErrorDialog.openError(this.getShell(), "Error", null, info); //$NON-NLS-1$
        }

        return chartData;

    }

    /**
     * Adds one ERROR child status per stack frame under a parent whose message is t.toString(), so
     * the dialog can list the whole trace.
     */
    private static MultiStatus createMultiStatus(Throwable t) {
        List<Status> childStatuses = new ArrayList<Status>();
        StackTraceElement[] stackTraces = t.getStackTrace();
        for (StackTraceElement stackTrace : stackTraces) {
            Status status = new Status(IStatus.ERROR, "org.talend.dataquality.ontology", stackTrace.toString()); //$NON-NLS-1$
            childStatuses.add(status);

        }

        MultiStatus ms = new MultiStatus("org.talend.dataquality.ontology", IStatus.ERROR, //$NON-NLS-1$
                childStatuses.toArray(new Status[] {}), t.toString(), t);
        return ms;
    }

    private String getTableId(MetadataTable metadataTable) {
        // Falls back to the label when the table has no id.
        return metadataTable.getId() == null ? metadataTable.getLabel() : metadataTable.getId();
    }

    private void printMap(Map<String, String> categoryMap) {
        log.debug("------------category map--------------------"); //$NON-NLS-1$
        for (String key : categoryMap.keySet()) {
            log.debug(key + " --> " + categoryMap.get(key)); //$NON-NLS-1$
        }
    }

    /**
     * Reuses the existing maps but empties them, so both fields stay non-null after the first
     * call.
     */
    private void initMap() {
        // Init highlight data map
        if (highlightDataMap == null) {
            highlightDataMap = new HashMap<String, Set<Integer>>();
        }
        highlightDataMap.clear();

        // Init ontology hit map
        if (ontologyHitMap == null) {
            ontologyHitMap = new HashMap<String, OntologyHit>();
        }
        ontologyHitMap.clear();
    }

    /**
     * Put concept and its related OntologyHit object into ontologyHitMap, used for the after selection (highlight the
     * corresponding columns).
     * 
     * @param hit
     */
    private void putIntoOntologyHitMap(OntologyHit hit) {
        ontologyHitMap.put(hit.concept, hit);
    }

    /**
     * Put concept and its related Column name index into highlightDataMap, used for the after selection
     * (highlight the corresponding columns).
     * 
     * @param conceptName
     * @param tdColumnToAttributeMap
     */
    private void putIntoHighlightDataMap(String conceptName, Map<String, String> tdColumnToAttributeMap) {
        // Each key is first looked up as a column name. If that fails, every column whose
        // category, with spaces removed, equals the key is added. For example, a column with
        // category "First Name" matches the key "FirstName". The set replaces any earlier one for
        // the concept.
        Set<Integer> dataList = new HashSet<Integer>();
        for (String key : tdColumnToAttributeMap.keySet()) {
            int findColumnIndex = findColumnIndex(key);
            // if not find column index of key, find again by category name
            if (findColumnIndex <= 0) {
                Map<String, String> catMap = getCurrentCategoryMap();
                for (String col : catMap.keySet()) {
                    String cat = catMap.get(col).replace(" ", ""); //$NON-NLS-1$ //$NON-NLS-2$
                    if (cat.equals(key)) {
                        findColumnIndex = findColumnIndex(col);
                        dataList.add(findColumnIndex);
                    }
                }
            } else {
                dataList.add(findColumnIndex);
            }
            log.debug("Highlight Column: " + key + " Index: " + findColumnIndex); //$NON-NLS-1$ //$NON-NLS-2$
        }

        highlightDataMap.put(conceptName, dataList);
    }

    /**
     * Linear search over column names that returns a 1-based position, or 0 when nothing matches.
     * For columns {"id","name"}, "name" gives 2.
     */
    private int findColumnIndex(String value) {
        for (int index = 0; index < getColumnProperties().length; index++) {
            String columnName = getColumnProperties()[index];
            if (columnName.equals(value)) {
                return index + 1;
            }
        }
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.IDialogPage#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
        // Runs on every visibility change, showing or hiding, and reapplies the highlight for the
        // wizard's current hit.
        defaultHighlightColumns();
    }

    @Override
    public boolean canFlipToNextPage() {
        // Next is enabled only after a concept has been chosen or defaulted from the first match.
        if (getSemanticWizard().getOntologyHit() != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isPageComplete() {
        if (getSemanticWizard().getOntologyHit() != null) {
            return true;
        }
        return false;
    }

    // Refresh chart data for analysis mapping page
    private void refreshChart() {
        // Clears the selection first, so the buttons stay disabled unless the new match sets a
        // default hit.
        getSemanticWizard().setOntologyHit(null);
        innerComp.dispose();
        highlightDataMap.clear();
        // Recreating the chart reruns matching, which clears and refills both maps before the
        // listener rebuilds the actions.
        createChart();
        initChartListener();
        // Makes the wizard query canFlipToNextPage and isPageComplete again against the new
        // selection.
        getWizard().getContainer().updateButtons();
        // Default to highlight columns
        defaultHighlightColumns();

    }

    @Override
    protected Composite createSemanticMappingTableComposite(Composite parent) {
        // tableRootComposite and mappingTable are inherited fields. mappingTable is read later
        // when select actions are built.
        tableRootComposite = new Composite(parent, SWT.NONE);
        tableRootComposite.setLayout(new GridLayout(1, true));

        // prepare table
        mappingTable = new OntologyMappingTable();
        // The return value is discarded.
        getMatchedAttributeBean();
        mappingTable.createTable(getSemanticAggregateBean(), getSampleDataCache(), tableRootComposite, getColumnProperties(),
                getWizard());
        return tableRootComposite;
    }

    // Default highlight columns based on currently selected Concept
    private void defaultHighlightColumns() {
    	// Does nothing before the actions exist, when no hit is selected, or when the selected
    	// concept is not charted. If the wizard holds a different hit object for that concept than
    	// the stored action does, the action is rebuilt first.
    	OntologyHit currentOntologyHit = getSemanticWizard().getOntologyHit();
    	if (columnSelectActionMap != null && currentOntologyHit != null) {
            MultiColumnSelectAction multiColumnSelectAction = (MultiColumnSelectAction) columnSelectActionMap.get(currentOntologyHit.concept);
    		if(multiColumnSelectAction!=null) {
                if (currentOntologyHit != multiColumnSelectAction.getOntologyHit()) {
                    multiColumnSelectAction = updateHighlightDataByOntologyHit(currentOntologyHit);
                }
                multiColumnSelectAction.run();
    		}
        }
    }

    // Highlight columns for new ontologyHit
    private MultiColumnSelectAction updateHighlightDataByOntologyHit(OntologyHit currentOntologyHit) {
        // Takes the matched columns from the manager's cache and replaces the entries for this
        // concept in all three maps.
        String conceptName = currentOntologyHit.concept;
        OntologyRepositoryManager ontologyRepositoryManager = ((SemanticDiscoveryWizard) this.getWizard()).getOntologyRepositoryManager();
        Map<String, String> tdColumnToAttributeMap = ontologyRepositoryManager.getMatchedEntitiesFromCache(currentOntologyHit);
        ontologyHitMap.put(conceptName, currentOntologyHit);
        // update highlight data
        putIntoHighlightDataMap(conceptName, tdColumnToAttributeMap);

        MultiColumnSelectAction multiColumnSelectAction = new MultiColumnSelectAction(highlightDataMap.get(conceptName),
                mappingTable.getNatTable(), mappingTable.getCompositeLayer(), getColumnProperties().length);
        multiColumnSelectAction.setOntologyHit(currentOntologyHit);
        multiColumnSelectAction.setWizard((SemanticDiscoveryWizard) getWizard());
        columnSelectActionMap.put(conceptName, multiColumnSelectAction);

        return multiColumnSelectAction;
    }

    @Override
    public Map<String, String> getCurrentAttributeMap() {
        // Pairs each column name with the category content that the wizard's matched attribute
        // bean holds at the same position.
        Map<String, String> currentAttributeMap = new HashMap<String, String>();

        MatchedAttributeBean<Integer> matchedAttributeBean = ((SemanticDiscoveryWizard) this.getWizard())
                .getSemanticAggregatedBean().getMatchedAttributeBean();
        for (int index = 0; index < getColumnProperties().length; index++) {
            String attributeName = matchedAttributeBean.getCategory(index).getContent();
            currentAttributeMap.put(getColumnProperties()[index], attributeName);
        }
        return currentAttributeMap;
    }

    @Override
    protected void createDataPreviewLabel(Composite parent) {
        GridData grid = new GridData(SWT.FILL, SWT.CENTER, false, false);
        grid.horizontalSpan = 1;
        grid.widthHint = 350;
        Label dataPreviewLabel = new Label(cRootComposite, SWT.NONE);
        dataPreviewLabel.setText(DefaultMessagesImpl.getString("MapOntologyPage.datapreview.label")); //$NON-NLS-1$
        dataPreviewLabel.setLayoutData(grid);
    }

    @Override
    protected void createExtraWidgets(Composite parent) {
        Button button = new Button(parent, SWT.PUSH);
        button.setText(DefaultMessagesImpl.getString("MapOntologyPage.run.button.label")); //$NON-NLS-1$
        button.setLayoutData(new GridData());
        // Each click reruns matching and rebuilds the whole chart through refreshChart.
        button.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                refreshChart();

            }
        });

    }

}
