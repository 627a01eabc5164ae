/*
 * Samples rows from the metadata table's connection, infers semantic categories for each column,
 * and shows both in a two-part recognition table in the semantic discovery wizard. The sampling
 * option and sample size are set by the radio buttons and the limit text, copied into a
 * DataSamplingBridge, and the sampled rows fill the shared sample data cache in refreshSampleData.
 * initRealData keeps only inferred categories whose frequency reaches the threshold spinner value,
 * and the resulting CategoryRecognitionBean is stored in the wizard's SemanticAggregatedBean for
 * later pages to read. A refresh, started by the button, by a delayed threshold change or by an
 * observer update, rebuilds this page's table and then each following
 * AbstractSemanticDiscoveryWizardPage in turn.
 */
package org.talend.dataquality.ontology.ui.wizard;

import ca.odell.glazedlists.EventList;

import java.lang.reflect.InvocationTargetException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.emf.common.util.EList;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.connection.DelimitedFileConnection;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.db.connection.GenericConnectionUtils;
import org.talend.cwm.db.connection.datasource.FileSamplingDataSource;
import org.talend.cwm.db.connection.datasource.JDBCSamplingDataSource;
import org.talend.cwm.helper.ColumnHelper;
import org.talend.cwm.helper.ConnectionHelper;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.core.CorePlugin;
import org.talend.dataprofiler.core.helper.ResultSetHelper;
import org.talend.dataprofiler.core.ui.grid.utils.TDQObserver;
import org.talend.dataprofiler.core.ui.wizard.analysis.column.ColumnAnalysisDOSelectionPage;
import org.talend.dataquality.ontology.ui.datamodel.CategoryData;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.SemanticAggregatedBean;
import org.talend.dataquality.ontology.ui.dialog.TalendStopProgressMonitorJobsDialog;
import org.talend.dataquality.ontology.ui.exploredata.CategoryRecognitionBean;
import org.talend.dataquality.ontology.ui.exploredata.CategoryRecognitionTable;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;
import org.talend.dataquality.ontology.ui.nattable.SemanticDiscoveryNatTable;
import org.talend.dataquality.sampling.DataSamplingBridge;
import org.talend.dataquality.sampling.SamplingDataSource;
import org.talend.dataquality.sampling.SamplingOption;
import org.talend.dataquality.semantic.sampling.SemanticCategory;
import org.talend.dataquality.semantic.sampling.SemanticCategoryRecognizerBridge;
import org.talend.dq.helper.RepositoryNodeHelper;
import org.talend.dq.nodes.ColumnRepNode;
import org.talend.dq.nodes.ColumnSetRepNode;
import org.talend.dq.nodes.DBTableRepNode;
import org.talend.dq.nodes.DBViewRepNode;
import org.talend.dq.nodes.DFTableRepNode;
import org.talend.dq.nodes.DQRepositoryNode;
import org.talend.repository.model.IRepositoryNode;
import org.talend.repository.model.RepositoryNode;

/**
 * The explore data page in the semantic discovery wizard
 * 
 * 
 */
public class ExploreDataPage extends AbstractSemanticDiscoveryWizardPage implements TDQObserver<Object> {

    private static final Logger log = Logger.getLogger(ExploreDataPage.class);

    /**
     * Root composite built in createControl; a two-column grid that holds the sampling group on
     * top and the table section below it.
     */
    private Composite container;

    private Group samplingStrategyGroup;

    /**
     * Read by createDataSamplingBridge and getResultSet; the radio buttons overwrite it, and TopN
     * is both the initial value and the initially selected radio.
     */
    private SamplingOption samplingOption = SamplingOption.TopN;

    /**
     * Number of rows requested from the sampler. It stays 0 until createSamplingStrategySection
     * sets it to DEFAULT_ROW_NUMBER, and after that only valid integers typed in the limit text
     * change it.
     */
    private int sampleSize;

    /**
     * Initial text of the limit field and initial sample size.
     */
    private final int DEFAULT_ROW_NUMBER = 200;

    /**
     * Initial spinner selection, a percentage in the spinner's 0 to 100 range.
     */
    private final int DEFAULTTHRESHOLDVALUE = 25;

    /**
     * Milliseconds for two purposes: the delay before a scheduled threshold refresh runs, and the
     * window in which a newer change cancels the pending refresh.
     */
    private final int DELAY_RUN_GROUP_LESS_THEN = 1000;

    /**
     * Set by getResultSet, so only the database path updates it; false when no result set could be
     * opened, which makes canFlipToNextPage refuse to advance.
     */
    private boolean isAvailableConnection = true;

    /**
     * Refresh tasks scheduled by the threshold listener and not yet cleared; only the entry at
     * index 0 is compared with a new change, and the list is emptied when a task runs or is
     * cancelled.
     */
    private List<ModifyTextTimerTask> taskList = new ArrayList<ModifyTextTimerTask>();

    /**
     * Timer on which every threshold refresh task is scheduled.
     */
    private Timer refreshTimer = new Timer(true);

    /**
     * Constructor. The page is used to discover column semantic types in a data set.
     * 
     * @param pageName
     * @param metadataTable
     */
    protected ExploreDataPage(String pageName, MetadataTable metadataTable) {
        super(pageName, metadataTable);
        setTitle(DefaultMessagesImpl.getString("ExploreDataPage.title"));
        setDescription(DefaultMessagesImpl.getString("ExploreDataPage.description"));
        setPageComplete(false);

    }

    @Override
    public void dispose() {
        // Cancelling the timer drops every scheduled task, so no pending threshold refresh can
        // call syncExec on widgets that are already disposed.
        refreshTimer.cancel();
        super.dispose();
    }

    public SamplingOption getSamplingOption() {
        return samplingOption;
    }

    public void setSamplingOption(SamplingOption samplingOption) {
        this.samplingOption = samplingOption;
    }

    /**
     * Getter for sampleSize.
     * 
     * @return the sampleSize
     */
    public int getSampleSize() {
        return this.sampleSize;
    }

    /**
     * Sets the sampleSize.
     * 
     * @param sampleSize the sampleSize to set
     */
    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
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
        // Setting numColumns after setLayout still works because GridLayout reads its fields at
        // layout time, not when it is attached.
        layout.numColumns = 2;

        // Sampling Strategy section
        createSamplingStrategySection(container);

        // Created after the sampling group, so grid order places the group on the first row and
        // the table section below it.
        createNatTableSection(container);

        setControl(container);
    }

    @Override
    protected void createDataPreviewLabel(Composite parent) {
        GridData grid = new GridData(SWT.FILL, SWT.CENTER, true, false);
        grid.horizontalSpan = 1;
        // The label is parented on the cRootComposite field, not on the parent argument, and takes
        // one cell of that composite's grid.
        Label dataPreviewLabel = new Label(cRootComposite, SWT.NONE);
        dataPreviewLabel.setText(DefaultMessagesImpl.getString("AbstractSemanticDiscoveryWizardPage.data.preview.label")); //$NON-NLS-1$
        dataPreviewLabel.setLayoutData(grid);
    }

    @Override
    protected void createExtraWidgets(Composite cRootComposite) {
        // add "threshold" spinner.
        createThresholdComposite(cRootComposite);

        // add the refresh button in the explore page.
        createRefreshButton(cRootComposite);
    }

    /**
     * Three columns hold the label, the spinner and the percent sign, which keeps them on one row.
     */
    private void createThresholdComposite(Composite container) {
        Composite thresholdComposite = new Composite(container, SWT.NONE);
        GridDataFactory.fillDefaults().grab(true, false).applyTo(thresholdComposite);
        thresholdComposite.setLayout(new GridLayout(3, false));

        Label thresholdLabel = new Label(thresholdComposite, SWT.NONE);
        thresholdLabel.setText(DefaultMessagesImpl.getString("AbstractSemanticDiscoveryWizardPage.threshold.label")); //$NON-NLS-1$

        // init spinner
        Spinner thresholdSpinner = new Spinner(thresholdComposite, SWT.NONE);
        // The bounds make the selection a whole percentage; page up and page down move it by 10.
        thresholdSpinner.setMinimum(0);
        thresholdSpinner.setMaximum(100);
        thresholdSpinner.setPageIncrement(10);
        thresholdSpinner.setSelection(DEFAULTTHRESHOLDVALUE);
        // add listener
        thresholdSpinner.addModifyListener(new ModifyListener() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
             */
            public void modifyText(ModifyEvent e) {
                Spinner spinner = (Spinner) e.getSource();
                // The spinner selection is the threshold percentage used by initRealData.
                thresholdvalue = Double.valueOf(spinner.getSelection());
                // Handle the user continuously changing the threshold value.
                Long currentRunTime = System.currentTimeMillis();
                // Debounce: if the first pending task was created less than
                // DELAY_RUN_GROUP_LESS_THEN ms ago it is cancelled, so a burst of changes yields
                // one refresh. Example: changes at t=0 and t=400 cancel the first task, and only
                // the second runs, at t=1400. With changes at t=0 and t=1500, the first task has
                // already run at t=1000 and cleared the list, so nothing is cancelled.
                if (taskList.size() > 0) {
                    ModifyTextTimerTask oldRunTask = taskList.get(0);
                    if ((currentRunTime - oldRunTask.getTaskRunTime()) < DELAY_RUN_GROUP_LESS_THEN) {
                        oldRunTask.cancel();
                        taskList.clear();
                    }
                }
                // The creation time stored in the task is what the next change compares against.
                ModifyTextTimerTask runModifyTimerTask = new ModifyTextTimerTask(currentRunTime);
                // Each change is scheduled on the page's one Timer, whose thread runs the task after
                // the delay; cancelling the task stops the refresh but not that Timer.
                refreshTimer.schedule(runModifyTimerTask, DELAY_RUN_GROUP_LESS_THEN);
                // Added after scheduling, so the list holds only tasks that are actually queued on
                // the timer.
                taskList.add(runModifyTimerTask);
            }

        });

        Label percentLabel = new Label(thresholdComposite, SWT.NONE);
        percentLabel.setText("%"); //$NON-NLS-1$
    }

    /**
     * A delayed refresh task: a pending refresh is cancelled when the threshold changes again shortly after.
     * 
     */
    private class ModifyTextTimerTask extends TimerTask {

        /**
         * Creation time in epoch milliseconds, used only for the debounce comparison.
         */
        Long taskRunTime = 0l;

        public Long getTaskRunTime() {
            return this.taskRunTime;
        }

        public ModifyTextTimerTask(Long runTime) {
            taskRunTime = runTime;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.util.TimerTask#run()
         */
        @Override
        public void run() {
            // The timer thread is not the display thread, so the refresh goes through syncExec;
            // the timer thread blocks until the refresh ends. Passing false keeps the cached rows
            // and only reapplies the new threshold. Clearing the list afterwards means the next
            // change starts a fresh delay.
            Display.getDefault().syncExec(new Runnable() {

                public void run() {
                    refreshTable(false);
                    taskList.clear();
                }

            });
        }

    }

    /**
     * 
     * create the refresh button, user click the button re-sample the data and re-flash the data.
     * 
     * @param cRootComposite
     */
    private void createRefreshButton(Composite cRootComposite) {
        // Unlike a threshold change, the button calls refreshTable(true), which samples the data
        // again with the current option and size.
        Button button = new Button(cRootComposite, SWT.PUSH);
        button.setText(DefaultMessagesImpl.getString("ExploreDataPage.refresh.btn.label")); //$NON-NLS-1$
        GridData gd = new GridData(SWT.RIGHT, SWT.TOP, false, false);
        gd.horizontalSpan = 1;
        button.setLayoutData(gd);
        button.addSelectionListener(new SelectionAdapter() {

            public void widgetSelected(SelectionEvent e) {
                refreshTable(true);
            }
        });

    }

    /**
     * Sampling Strategy selection widgets
     * 
     * @param parent
     * @return
     */
    private Control createSamplingStrategySection(Composite parent) {

        // The group spans both columns of the container. Inside its three-column grid the first
        // row is the strategy label and the two radios; the second is the limit label and the
        // limit text, which spans two cells.
        samplingStrategyGroup = new Group(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        samplingStrategyGroup.setLayout(layout);
        samplingStrategyGroup.setText(DefaultMessagesImpl.getString("ExploreDataPage.sampleOption.group.title"));

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.horizontalSpan = 2;

        samplingStrategyGroup.setLayoutData(gd);

        Label strategyLabel = new Label(samplingStrategyGroup, SWT.NONE);
        strategyLabel.setText(DefaultMessagesImpl.getString("ExploreDataPage.SamplingStrategy.label"));

        // FNR, default selected
        Button buttonTopN = new Button(samplingStrategyGroup, SWT.RADIO);
        buttonTopN.setText(DefaultMessagesImpl.getString("ExploreDataPage.SamplingStrategy.fnr.radio.label"));
        buttonTopN.setSelection(true);
        // Only the top-N radio carries its SamplingOption as widget data; the reservoir radio's
        // listener sets its option directly.
        buttonTopN.setData(SamplingOption.TopN);

        // set the default value
        setSamplingOption(SamplingOption.TopN);

        buttonTopN.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // SWT fires selection events on the radio being deselected as well as the one
                // being selected, so the getSelection check lets only the newly chosen button set
                // the option.
                if (buttonTopN.getSelection()) {
                    setSamplingOption(SamplingOption.TopN);
                }
            }
        });

        // RS
        Button buttonReservoir = new Button(samplingStrategyGroup, SWT.RADIO);
        buttonReservoir.setText(DefaultMessagesImpl.getString("ExploreDataPage.SamplingStrategy.rs.radio.label"));
        buttonReservoir.setSelection(false);
        buttonReservoir.addSelectionListener(new SelectionAdapter() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
             */
            @Override
            public void widgetSelected(SelectionEvent e) {
                // Same guard as for the top-N radio: only the radio that became selected switches
                // the option.
                if (buttonReservoir.getSelection()) {
                    setSamplingOption(SamplingOption.Reservoir);
                }
            }
        });

        // Limit label
        Label label = new Label(samplingStrategyGroup, SWT.NONE);
        label.setText(DefaultMessagesImpl.getString("ExploreDataPage.nof.label"));
        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.horizontalSpan = 1;
        label.setLayoutData(gd);

        // Limit Text
        Text limitText = new Text(samplingStrategyGroup, SWT.NONE);
        // default value for the limit
        limitText.setText(String.valueOf(DEFAULT_ROW_NUMBER));
        // Each edit is parsed at once. Input that is not an integer, such as "20x" or an empty
        // field, resets the text to the last good sample size, for example "200"; that reset fires
        // this listener again and parses cleanly. Negative integers parse and are stored as they
        // are.
        limitText.addModifyListener(new ModifyListener() {

            /*
             * (non-Javadoc)
             * 
             * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
             */
            @Override
            public void modifyText(ModifyEvent e) {
                // update the sample size
                Text theControl = (Text) e.getSource();
                String text = theControl.getText();
                try {
                    setSampleSize(Integer.parseInt(text));
                } catch (NumberFormatException e1) {
                    theControl.setText(String.valueOf(getSampleSize()));
                }
            }
        });

        // Needed because setText ran before the listener was attached, so the default never passed
        // through the listener.
        setSampleSize(DEFAULT_ROW_NUMBER);

        gd = new GridData(SWT.FILL, SWT.FILL, true, false);
        gd.horizontalSpan = 2;
        // Spans the remaining two cells so the text fills the width of the group.
        limitText.setLayoutData(gd);

        return samplingStrategyGroup;
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.talend.dataquality.ontology.ui.wizard.AbstractSemanticDiscoveryWizardPage#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        // Only delegates; no sampling or refresh happens when the page is shown.
        super.setVisible(visible);
    }

    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.wizard.WizardPage#canFlipToNextPage()
     */
    @Override
    public boolean canFlipToNextPage() {
        // The connection check comes before the empty-data check, so a failed connection reports
        // its own message rather than the empty-data message that would follow from it.
        if (!isAvailableConnection) {
            setErrorMessage(DefaultMessagesImpl.getString("ExploreDataPage.FailToConnect"));
            return false;
        }

        // An empty cache comes from an unset metadata table, a failed data source, or a source
        // with no rows.
        if (getSampleDataCache().isEmpty()) { // no data
            setErrorMessage(DefaultMessagesImpl.getString("ExploreDataPage.dataIsEmptyError"));
            return false;
        }

        return true;
    }

    @Override
    protected Composite createSemanticMappingTableComposite(Composite parent) {
        // Order matters: the sample cache is filled first, then the recognition bean is computed
        // from it, and only then is the table built from the aggregate bean and that same cache.
        tableRootComposite = new Composite(parent, SWT.NONE);
        tableRootComposite.setLayout(new GridLayout(1, true));

        mappingTable = new CategoryRecognitionTable();

        refreshSampleData();

        // The return value is ignored; the call is made for its effect of creating or refreshing
        // the bean held by the wizard's aggregate bean.
        getLatestCategoryRecognitionBean();

        mappingTable.createTable(getSemanticAggregateBean(), getSampleDataCache(), tableRootComposite, getColumnProperties(),
                getWizard());

        return tableRootComposite;
    }

    /**
     * 
     * refresh the data after the user click the refresh button or change the "threshold" value
     */
    public void refreshTable(boolean needResample) {
        // refresh the data
        List<Object[]> sampleData = null;
        // true reads the data again, as for the refresh button and observer updates; false reuses
        // the cached rows, as for threshold changes.
        if (needResample) {
            sampleData = refreshSampleData();
        } else {
            sampleData = getSampleDataCache();
        }
        // reflash the top bean part.
        List<ISemanticDiscoveryBean<Integer, ISemanticData>> inputDataTop = new ArrayList<ISemanticDiscoveryBean<Integer, ISemanticData>>();
        // Recomputes the categories from the current cache and threshold, registers the bean in
        // the aggregate bean, and makes it the only row of the top table.
        CategoryRecognitionBean<Integer> latestCategoryRecognitionBean = getLatestCategoryRecognitionBean();
        getSemanticAggregateBean().addCategoryRecognitionBean(latestCategoryRecognitionBean);
        inputDataTop.add(latestCategoryRecognitionBean);
        updateTopTableEventList(mappingTable.getTopEventList(), inputDataTop);
        // reflash the bottom table(real data table)
        updateBottomTableEventList(mappingTable.getBottomEventList(), sampleData);
        mappingTable.getNatTable().refresh();

        // refresh the next page
        IWizardPage nextPage = getNextPage();
        // The next page must be an AbstractSemanticDiscoveryWizardPage; the cast and the later
        // dereference of the page depend on it.
        refreshTableOnNextPage(((AbstractSemanticDiscoveryWizardPage) nextPage), sampleData);
    }

    /**
     * 
     * Refresh the data on the following pages after the user click the refresh button or change the "threshold" value
     */
    private void refreshTableOnNextPage(AbstractSemanticDiscoveryWizardPage page, List<Object[]> sampleData) {
        // The old table section is disposed and built again only if the page has created its
        // controls; a page not yet shown skips straight to its mapping table check.
        if (page.cRootComposite != null) {
            Composite parent = page.cRootComposite.getParent();
            page.cRootComposite.dispose();

            page.createNatTableSection(parent);

            parent.layout();
        }

        // A page without a mapping table ends the cascade here, so the pages after it are not
        // refreshed.
        SemanticDiscoveryNatTable mappingTable = page.getMappingTable();
        if (mappingTable == null) {
            return;
        }
        // reflash the top bean part in next page.
        List<ISemanticDiscoveryBean<Integer, ISemanticData>> inputDataTop = new ArrayList<ISemanticDiscoveryBean<Integer, ISemanticData>>();
        // The top rows are the category bean from that page's aggregate bean followed by its
        // matched attribute bean.
        inputDataTop.add(page.getSemanticAggregateBean().getCategoryRecognitionBean());
        inputDataTop.add(page.getMatchedAttributeBean());

        EventList<ISemanticDiscoveryBean<Integer, ISemanticData>> topEventList = mappingTable.getTopEventList();
        // A top list that already had three rows had an enrich-actions row, so that bean is
        // created again and appended as the third entry.
        if (topEventList.size() == 3) {
            page.createEnrichActionBean();

            inputDataTop.add(getSemanticAggregateBean().getEnrichActionsBean());
        }
        updateTopTableEventList(topEventList, inputDataTop);
        // reflash the bottom table(real data table) in next page
        updateBottomTableEventList(mappingTable.getBottomEventList(), sampleData);
        mappingTable.getNatTable().refresh();

        // Recurses down the chain of wizard pages and stops at the last page or at the first page
        // of another type.
        IWizardPage nextPage = page.getNextPage();
        if (nextPage != null && nextPage instanceof AbstractSemanticDiscoveryWizardPage) {
            refreshTableOnNextPage(((AbstractSemanticDiscoveryWizardPage) nextPage), sampleData);
        }
    }

    /**
     * Re-samples the data of the metadata table into the sample data cache.
     */
    @SuppressWarnings("unchecked")
    private List<Object[]> refreshSampleData() {
        // The shared cache is cleared in place and then refilled, so every holder of this list
        // sees the new rows. With no metadata table the empty list is returned.
        List<Object[]> sampleDataCache = getSampleDataCache();
        sampleDataCache.clear();
        if (getMetadataTable() == null) {
            return sampleDataCache;
        }

        // Reservoir sampling reads the whole source, so it runs under a progress dialog with a
        // cancel button; the top-N path runs directly.
        if (SamplingOption.Reservoir.equals(getSamplingOption())) {
            ProgressMonitorDialog dialog = new TalendStopProgressMonitorJobsDialog(Display.getCurrent().getActiveShell());
            try {
                IRunnableWithProgress op = new IRunnableWithProgress() {

                    public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                        monitor.beginTask(DefaultMessagesImpl.getString("ExploreDataPage.processing.content"), IProgressMonitor.UNKNOWN);
                        monitor.subTask(DefaultMessagesImpl.getString("ExploreDataPage.processing.sub1"));
                        // Creating the bridge also opens the data source, for a database
                        // connection by running the query in getResultSet.
                        final DataSamplingBridge samplingBridge = createDataSamplingBridge();
                        monitor.subTask(DefaultMessagesImpl.getString("ExploreDataPage.processing.sub2"));
                        // Watcher thread: it polls every 100 ms, shows the data source cursor
                        // every fifth poll (about 0.5 s), and on cancel sets the bridge's stop
                        // flag so prepareData can end early. It exits on that flag, on cancel, or
                        // on interruption.
                        Runnable r = new Runnable() {

                            @Override
                            public void run() {
                                int count = 0;
                                while (!samplingBridge.isStopRequested()) {
                                    if (monitor.isCanceled()) {
                                        samplingBridge.setStopRequested(true);
                                        if (log.isInfoEnabled()) {
                                            log.info("Reservoir Sampler canceled at: " + samplingBridge.getDataSourceCursor());
                                        }
                                        break;
                                    }
                                    if (count == 5) { // on executing for more then 0.5s
                                        updateProgress();
                                        count = 0;
                                    }

                                    try {
                                        Thread.sleep(100); // 0.1s
                                        count++;
                                    } catch (InterruptedException e3) {
                                        break;
                                    }
                                }
                            }

                            private void updateProgress() {
                                long cursor = samplingBridge.getDataSourceCursor();
                                monitor.subTask(DefaultMessagesImpl.getString("ExploreDataPage.processing.sub3", cursor));
                            }
                        };
                        // Started before prepareData so progress and cancel are watched while the
                        // sampling runs.
                        Thread t = new Thread(r);
                        t.start();
                        try {
                            samplingBridge.prepareData(getColumnProperties());
                        } catch (Exception e1) {
                            log.error(e1, e1);
                        } finally {
                            // In finally so the watcher is interrupted whether prepareData
                            // succeeds or throws; an interrupt that lands outside sleep leaves the
                            // flag set, and the next sleep throws at once.
                            t.interrupt();
                        }
                        monitor.subTask(DefaultMessagesImpl.getString("ExploreDataPage.processing.finished"));
                        try {
                            // Records are drained even after a cancel, so the cache keeps every
                            // record the sampler processed.
                            while (samplingBridge.hasNext()) {
                                sampleDataCache.add(samplingBridge.getRecord());
                            }
                            samplingBridge.finalizeDataSampling();
                        } catch (Exception e) {
                            log.error(e.getMessage(), e);
                        }
                        // Thrown after the partial rows are in the cache; the catch below only
                        // closes the dialog, so those rows stay as the sample.
                        if (monitor.isCanceled()) {
                            // Developer: Please, do not Externalize;
                            throw new InterruptedException(
                                    "The sampling process has been canceled. The data sample will be composed with only the processed records");
                        }
                        monitor.done();
                    }
                };
                // With fork set to false the operation runs in the UI thread and run returns only
                // when the cache is filled; cancelable set to true shows the cancel button that
                // the watcher polls.
                dialog.run(false, true, op);
            } catch (InvocationTargetException e) {
                log.error(e.getMessage(), e);
                dialog.close();
            } catch (InterruptedException e) {
                dialog.close();
            }
        } else { // Top N option
            // On failure the exception is logged and the cache keeps whatever rows were added
            // before it.
            DataSamplingBridge samplingBridge = createDataSamplingBridge();
            try {
                samplingBridge.prepareData(getColumnProperties());
                while (samplingBridge.hasNext()) {
                    sampleDataCache.add(samplingBridge.getRecord());
                }
                samplingBridge.finalizeDataSampling();
            } catch (Exception e) {
                log.error(e, e);
            }
        }
        return sampleDataCache;
    }

    /**
     * 
     * Create the sampling bridge. The seed from the preferences, when enabled, is used to sample a stable set of data
     * even in reservoir mode.
     */
    private DataSamplingBridge createDataSamplingBridge() {
        // May be null when the connection is missing or of another type; it is passed to the
        // bridge as it is.
        SamplingDataSource<?> datasource = createSamplingDataSource();
        DataSamplingBridge samplingBridge = new DataSamplingBridge(datasource);
        samplingBridge.setSamplingOption(getSamplingOption());
        samplingBridge.setSampleSize(getSampleSize());
        // The seed is applied only when the boolean preference is true; Eclipse preference stores
        // return false for a boolean key with no value.
        if (CorePlugin.getDefault().getPreferenceStore().getBoolean("PREF_ELASTIC_USE_SEED")) {
            samplingBridge.setRandomSeed(CorePlugin.getDefault().getPreferenceStore()
                    .getLong("PREF_ELASTIC_SEED"));
        }
        return samplingBridge;
    }

    /**
     * Compute the positions of the columns being analysed in the file table.The positions are returned in an integer
     * array
     */
    @SuppressWarnings("unchecked")
    private int[] getAnalyzedColumnPositionInFileTable(EList<MetadataColumn> analysedElements) {

        // Result length equals the number of analysed columns. A column with no matching label is
        // skipped without advancing colIndex, so later positions shift left and the unused tail
        // slots stay 0. Example: analysed [B, X, C] against owner columns [A, B, C] gives [1, 2,
        // 0]. The list must hold at least one element because get(0) is read below.
        int[] analysedColumnIndex = new int[analysedElements.size()];

        MetadataColumn mColumn = (MetadataColumn) analysedElements.get(0);
        // Only the first column's owner is used, so every analysed column is looked up in that one
        // table.
        MetadataTable metadataTable = ColumnHelper.getColumnOwnerAsMetadataTable(mColumn);
        EList<MetadataColumn> columns = metadataTable.getColumns();
        int colIndex = 0;

        for (MetadataColumn analyzedColumn : analysedElements) {
            // The name is preferred and the label used when the name is null; either one is
            // compared with the owner columns' labels.
            String analyzedColumnName = analyzedColumn.getName() == null ? analyzedColumn.getLabel() : analyzedColumn.getName();

            for (int i = 0; i < columns.size(); i++) {
                if (((MetadataColumn) columns.get(i)).getLabel().equals(analyzedColumnName)) {
                    analysedColumnIndex[colIndex++] = i;
                    break;
                }
            }

        }

        return analysedColumnIndex;

    }

    /**
     * Create the sampling data source for the connection of the metadata table.
     * 
     * @return the data source, or null when the connection is not supported
     */
    @SuppressWarnings("unchecked")
    private SamplingDataSource<?> createSamplingDataSource() {
        SamplingDataSource<?> datasource = null;
        MetadataTable metadataTable = getMetadataTable();
        Connection connection = ConnectionHelper.getTdDataProvider(metadataTable);
        // No connection means no data source; the null result flows into the bridge.
        if (connection == null) {
            return datasource;
        }
        EList<MetadataColumn> columns = metadataTable.getColumns();
        // if the columns of the 'metadataTable' are lost, look them up in the repository node.
        if (columns.isEmpty()) {
            DQRepositoryNode tableNode = RepositoryNodeHelper.recursiveFind(metadataTable);
            if (tableNode instanceof DBTableRepNode || tableNode instanceof DBViewRepNode) {
                List<IRepositoryNode> children = ((RepositoryNode) tableNode).getChildren();
                children.get(0).getChildren();
            }
        }

        // A delimited file needs the position of each analysed column in the file's layout, along
        // with the column count.
        if (DelimitedFileConnection.class.isInstance(connection)) {
            int[] positions = getAnalyzedColumnPositionInFileTable(columns);
            FileSamplingDataSource fileDatasource = new FileSamplingDataSource();
            fileDatasource.setColumnPositions(positions);
            fileDatasource.setDataSource((DelimitedFileConnection) connection);
            fileDatasource.setColumnSize(columns.size());
            datasource = fileDatasource;
            return datasource;
        } else if (DatabaseConnection.class.isInstance(connection) || GenericConnectionUtils.isGenericConnection(connection)) {
            ResultSet rs = getResultSet();
            JDBCSamplingDataSource jdbcDatasource = new JDBCSamplingDataSource();
            jdbcDatasource.setDataSource(rs);
            jdbcDatasource.setColumnSize(columns.size());
            datasource = jdbcDatasource;
            return datasource;
        }
        return datasource;
    }

    /**
     * 
     * Get the result set of the metadata table according to the sampling option.
     * 
     * @return
     */
    private ResultSet getResultSet() {
        ResultSet resultSet = null;
        try {
            // Top-N limits the query to sampleSize rows at the source. Reservoir reads every row
            // so the sampler can choose from the full stream.
            switch (getSamplingOption()) {
            case TopN:
                int maxRowsForTopN = getSampleSize();
                resultSet = ResultSetHelper.getResultSet(getMetadataTable(), null, maxRowsForTopN);
                break;
            case Reservoir:
                resultSet = ResultSetHelper.getResultSet(getMetadataTable(), null);
                break;
            default:
                // ignore it
                break;
            }
        } catch (SQLException e) {
            // ignore it
        }
        // Any SQLException or unhandled option leaves the result set null, and that null is what
        // marks the connection as unavailable.
        isAvailableConnection = resultSet != null;
        return resultSet;
    }

    /**
     * 
     * get the real data list, called when the category recognition bean is created or refreshed.
     */
    private Map<Integer, List<ISemanticData>> initRealData() {
        // Builds a map from column index to the categories shown for that column. With no metadata
        // table the map stays empty; if inference throws, the error is logged and the entries
        // added so far are returned.
        Map<Integer, List<ISemanticData>> columnIdx2SemanticCat = new HashMap<Integer, List<ISemanticData>>();
        MetadataTable metadataTable = getMetadataTable();
        if (metadataTable == null) {
            return columnIdx2SemanticCat;
        }
        columnIdx2SemanticCat.clear();

        try {
            Map<Integer, List<SemanticCategory>> inferSemanticCategory = inferSemanticCategory();
            for (Integer keyIndex : inferSemanticCategory.keySet()) {
                List<ISemanticData> semanticDataList = new ArrayList<ISemanticData>();
                // Each key from the recognizer is used as a position in the table's column list.
                MetadataColumn col = metadataTable.getColumns().get(keyIndex);
                // Add the existing semantic name tagged value
                String semanticName = TaggedValueHelper.getValueString("SEMANTIC_NAME", col);
                // A non-empty SEMANTIC_NAME tagged value goes first, with frequency 0, so it is
                // listed whatever the threshold.
                if (semanticName != null && !"".equals(semanticName)) {
                    semanticDataList.add(new CategoryData(new SemanticCategory(semanticName, semanticName, 0, 0.0)));
                }
                for (SemanticCategory semanticCategory : inferSemanticCategory.get(keyIndex)) {
                    // The frequency is compared directly with the spinner percentage. Example:
                    // with threshold 25, categories at frequencies 80, 30 and 10 keep 80 and 30;
                    // threshold 0 keeps all of them.
                    if (semanticCategory.getFrequency() >= thresholdvalue) {
                        semanticDataList.add(new CategoryData(semanticCategory));
                    }
                }
                columnIdx2SemanticCat.put(keyIndex, semanticDataList);
            }
        } catch (Exception e) {
            log.error(e, e);
        }
        return columnIdx2SemanticCat;
    }

    /**
     * 
     * Infer the semantic categories of the sample data, displaying the progress for large data sets.
     * 
     * @return
     * @throws Exception
     */
    protected Map<Integer, List<SemanticCategory>> inferSemanticCategory() throws Exception {
        final List<Object[]> sampleDataCache = getSampleDataCache();
        final SemanticCategoryRecognizerBridge semaCategoryBridge = new SemanticCategoryRecognizerBridge(sampleDataCache);

        // if the data set is small,it is not necessary to use a ProgressMonitorDialog.
        if ((getMetadataTable().getColumns().size() * getSampleDataCache().size()) < 10000) {
            semaCategoryBridge.inferSemanticCategories();
            return semaCategoryBridge.getSemanticCategory();
        }

        ProgressMonitorDialog dialog = new ProgressMonitorDialog(Display.getCurrent().getActiveShell());
        IRunnableWithProgress op = new IRunnableWithProgress() {

            public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
                monitor.beginTask(DefaultMessagesImpl.getString("ExploreDataPage.processing.inferSemanticCategory.content"),
                        IProgressMonitor.UNKNOWN);
                try {
                    // Watcher: it ends when the recognizer's cursor reaches the cache size, when
                    // the user cancels, or on interruption; on a cancel it asks the recognizer to
                    // stop.
                    Runnable r = new Runnable() {

                        public void run() {
                            int count = 0;
                            while (!monitor.isCanceled()) {
                                // Once the cursor reaches the sample size every record has been
                                // processed, so polling stops.
                                if (semaCategoryBridge.getRecordCursor() >= sampleDataCache.size()) {
                                    break;
                                }
                                if (count == 5) { // on executing for more then 0.5s
                                    updateProgress();
                                    count = 0;
                                }

                                try {
                                    Thread.sleep(100); // 0.1s
                                    count++;
                                } catch (InterruptedException e1) {
                                    break;
                                }
                            }
                            if (monitor.isCanceled()) {
                                semaCategoryBridge.setStopRequested(true);
                                if (log.isInfoEnabled()) {
                                    log.info("Data category inference is canceled by the user.");
                                }
                            }
                        }

                        private void updateProgress() {
                            long cursor = semaCategoryBridge.getRecordCursor();
                            monitor.subTask(DefaultMessagesImpl.getString("ExploreDataPage.processing.sub3", cursor));
                        }
                    };
                    Thread t = new Thread(r);
                    t.start();
                    semaCategoryBridge.inferSemanticCategories();
                    monitor.done();
                } catch (Exception e) {
                    log.error(e, e);
                }
            }
        };

        // With fork set to true the inference runs off the UI thread while the dialog stays
        // responsive; run blocks until it ends, and the categories are read afterwards.
        dialog.run(true, true, op);

        return semaCategoryBridge.getSemanticCategory();
    }

    /**
     * 
     * Get the latest SemanticAggregateBean modified by the user
     */
    protected CategoryRecognitionBean<Integer> getLatestCategoryRecognitionBean() {
        // Both branches call initRealData, so the returned bean always reflects the current cache
        // and threshold. A missing aggregate bean or category bean leads to a new one; otherwise
        // the stored bean is updated in place.
        SemanticAggregatedBean<Integer> aggregatedBean = ((SemanticDiscoveryWizard) getWizard()).getSemanticAggregatedBean();
        if (aggregatedBean == null) {
            return createCategoryRecognitionBean();
        }
        CategoryRecognitionBean<Integer> wizardCategoryRecognitionBean = aggregatedBean.getCategoryRecognitionBean();
        if (wizardCategoryRecognitionBean == null) {
            return createCategoryRecognitionBean();
        } else {
            return refreshCategoryRecognitionBean();
        }
    }

    /**
     * 
     * Get the latest SemanticAggregateBean for the AssociateCategoryPage
     */
    protected CategoryRecognitionBean<Integer> getCategoryRecognitionBean() {
        // Returns the stored bean without recomputing it; the wizard's aggregate bean must be
        // non-null because it is dereferenced directly.
        CategoryRecognitionBean<Integer> wizardCategoryRecognitionBean = ((SemanticDiscoveryWizard) getWizard())
                .getSemanticAggregatedBean().getCategoryRecognitionBean();
        if (wizardCategoryRecognitionBean == null) {
            return createCategoryRecognitionBean();
        } else {
            return wizardCategoryRecognitionBean;
        }
    }

    /**
     * 
     * Create a new CategoryRecognitionBean and SemanticAggregateBean and register them in the wizard
     */
    @SuppressWarnings("unchecked")
    private CategoryRecognitionBean<Integer> createCategoryRecognitionBean() {
        CategoryRecognitionBean<Integer> wizardCategoryRecognitionBean = null;
        // The new bean is registered in the wizard and in a fresh SemanticAggregatedBean that
        // replaces any previous aggregate bean.
        Map<Integer, List<ISemanticData>> columnIdx2SemanticCat = initRealData();
        wizardCategoryRecognitionBean = new CategoryRecognitionBean<Integer>(columnIdx2SemanticCat);

        ((SemanticDiscoveryWizard) getWizard()).setCategoryRecognitionBean(wizardCategoryRecognitionBean);
        SemanticAggregatedBean<Integer> aggregatedBean = new SemanticAggregatedBean<Integer>();
        aggregatedBean.addCategoryRecognitionBean(wizardCategoryRecognitionBean);
        ((SemanticDiscoveryWizard) getWizard()).setSemanticAggregatedBean(aggregatedBean);
        return wizardCategoryRecognitionBean;
    }

    /**
     * 
     * Refresh the input data of the existing CategoryRecognitionBean.
     * 
     * @return
     */
    private CategoryRecognitionBean<Integer> refreshCategoryRecognitionBean() {
        CategoryRecognitionBean<Integer> wizardCategoryRecognitionBean = ((SemanticDiscoveryWizard) getWizard())
                .getSemanticAggregatedBean().getCategoryRecognitionBean();
        // The old input is cleared before initRealData runs, then replaced by the new map on the
        // same bean object, so holders of that bean see the update.
        wizardCategoryRecognitionBean.setInputdata(null);
        Map<Integer, List<ISemanticData>> columnIdx2SemanticCat = initRealData();
        wizardCategoryRecognitionBean.setInputdata(columnIdx2SemanticCat);
        return wizardCategoryRecognitionBean;
    }

    /**
     * Observer callback: when the selected inputs all come from one table and this page's controls
     * exist, the table section is disposed, rebuilt, laid out, and then refreshed with a new
     * sample.
     */
    public void update(Object observerable) {
        boolean isSameTable = checkInputsFromSameTable(observerable);
        if (!isSameTable) {
            return;
        }
        if (cRootComposite != null) {
            Composite parent = cRootComposite.getParent();
            cRootComposite.dispose();

            createNatTableSection(parent);

            parent.layout();
            refreshTable(true);
        }
    }

    /**
     * 
     * Check whether all the selected input nodes (columns, tables, views or file tables) belong to one single table.
     */
    private boolean checkInputsFromSameTable(Object observerable) {

        // Collects the container of each selected column and each selected table, view or file
        // table into a set; other node types and null nodes are skipped. Exactly one distinct
        // entry means one table. Example: two columns of table T plus T itself gives size 1, so
        // the result is true; a non-page argument or no nodes gives size 0, so it is false.
        Set<Object> tableSet = new HashSet<Object>();
        if (observerable != null && observerable instanceof ColumnAnalysisDOSelectionPage) {
            List<IRepositoryNode> inputNodes = ((ColumnAnalysisDOSelectionPage) observerable).nodes;
            MetadataTable currentTable;
            for (IRepositoryNode currentNode : inputNodes) {
                if (currentNode == null) {
                    continue;
                }

                if (currentNode instanceof ColumnRepNode) {
                    MetadataColumn metadataColumn = ((ColumnRepNode) currentNode).getMetadataColumnRepositoryObject()
                            .getTdColumn();
                    if (metadataColumn != null) {
                        tableSet.add(metadataColumn.eContainer());
                    }
                } else if (currentNode instanceof ColumnSetRepNode) {
                    currentTable = null;
                    if (currentNode instanceof DBTableRepNode) {
                        currentTable = ((DBTableRepNode) currentNode).getTdTable();
                    } else if (currentNode instanceof DBViewRepNode) {
                        currentTable = ((DBViewRepNode) currentNode).getTdView();
                    } else if (currentNode instanceof DFTableRepNode) {
                        currentTable = ((DFTableRepNode) currentNode).getMetadataTable();
                    }
                    if (currentTable != null) {
                        tableSet.add(currentTable);
                    }
                }
            }
        }
        if (tableSet.size() == 1) {
            return true;
        }

        return false;
    }

    /*
     * The page is always complete.
     */
    @Override
    public boolean isPageComplete() {
        // Returns true whatever the state; whether Next is enabled is decided by the
        // canFlipToNextPage override above.
        return true;
    }
}
