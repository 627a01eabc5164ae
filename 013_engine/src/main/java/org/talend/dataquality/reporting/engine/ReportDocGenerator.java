/*
 * Produces a report document for one data quality report (TdReport) loaded from a workspace file,
 * through a fixed pipeline driven by generate(). The pipeline validates the report and its
 * analyses, then checks the datamart parameters and version, creating the datamart when it is
 * HSQL. It then runs the analyses, persists their results, and, unless the report's
 * REP_GENERATE_FILE tag says otherwise, fills the Jasper templates into an output file. Each stage
 * returns a ReturnCode; a failing one is logged through handleException and returned, and the
 * progress monitor is checked for cancellation between stages. The context group name is resolved
 * lazily and shared by persistence, datamart lookup and output folder and file naming.
 */
package org.talend.dataquality.reporting.engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.commons.lang3.StringUtils;
import org.apache.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.emf.common.util.EList;
import org.osgi.framework.Bundle;
import org.talend.commons.exception.ExceptionHandler;
import org.talend.commons.exception.PersistenceException;
import org.talend.commons.utils.WorkspaceUtils;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.core.model.metadata.builder.database.JavaSqlFactory;
import org.talend.core.model.metadata.builder.database.dburl.SupportDBUrlType;
import org.talend.cwm.db.connection.ConnectionUtils;
import org.talend.cwm.db.connection.GenericConnectionUtils;
import org.talend.cwm.exception.AnalysisExecutionException;
import org.talend.cwm.helper.ResourceHelper;
import org.talend.cwm.helper.TaggedValueHelper;
import org.talend.dataprofiler.datamart.DatamartServiceRegister;
import org.talend.dataprofiler.datamart.IDatamartService;
import org.talend.dataprofiler.datamart.utils.DatamartInfo;
import org.talend.dataprofiler.datamart.utils.DatamartUtils;
import org.talend.dataprofiler.persistence.utils.DatamartInfoHelper;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.analysis.AnalysisContext;
import org.talend.dataquality.analysis.AnalysisType;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.helpers.ReportHelper.ReportType;
import org.talend.dataquality.reporting.JasperReportBuilder;
import org.talend.dataquality.reporting.JasperReportBuilder.OUTPUT_FORMAT;
import org.talend.dataquality.reporting.ReportingPlugin;
import org.talend.dataquality.reporting.engine.i18n.Messages;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.PresentationParameter;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.analysis.ReportExecutor;
import org.talend.dq.helper.ContextHelper;
import org.talend.dq.helper.EObjectHelper;
import org.talend.dq.helper.ReportFileHelper;
import org.talend.dq.helper.resourcehelper.RepResourceFileHelper;
import org.talend.dq.persistence.DatabasePersistence;
import org.talend.metadata.managment.utils.MetadataConnectionUtils;
import org.talend.utils.dates.DateUtils;
import org.talend.utils.sugars.ReturnCode;

import orgomg.cwm.foundation.softwaredeployment.DataManager;
import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.TaggedValue;
import orgomg.cwm.resource.relational.Table;
import orgomg.cwm.resource.relational.View;

/**
 * Abstract base of the generation pipeline. The constructor fills the protected reportFile and
 * report fields that every later stage reads. Subclasses must supply validateLock, and may
 * override the exception handlers and the template, title image and subreport lookups.
 */
public abstract class ReportDocGenerator {

    /**
     * Kinds of database naming structure; the ordinal-like typePos is what reaches the templates
     * as the DB_TYPE parameter.
     */
    public enum DBType {
        CATALOG(0),
        SCHEMA(1),
        CATALOG_SCHEMA(2);

        private int typePos = 0;

        private DBType(int pos) {
            typePos = pos;
        }

        public int getTypePos() {
            return this.typePos;
        }

        /**
         * Starts from CATALOG_SCHEMA (2) and keeps it when the analysis, its context or its
         * connection is missing, when the connection is not a DatabaseConnection, or when the
         * database type has both levels. A database type that only has catalogs gives 0, and one
         * that only has schemas gives 1.
         */
        public static int getDbType(Analysis pAnalysis) {
            int dbType = DBType.CATALOG_SCHEMA.getTypePos();// default is support catalog and schema
            if (pAnalysis != null) {
                AnalysisContext context = pAnalysis.getContext();
                if (context != null) {
                    DataManager dm = context.getConnection();
                    if (dm != null && dm instanceof DatabaseConnection) {
                        DatabaseConnection dbConn = (DatabaseConnection) dm;
                        if (SupportDBUrlType.justHaveCatalog(dbConn.getDatabaseType())) {
                            dbType = DBType.CATALOG.getTypePos();
                        } else if (SupportDBUrlType.justHaveSchema(dbConn.getDatabaseType())) {
                            dbType = DBType.SCHEMA.getTypePos();
                        }
                    }
                }
            }
            return dbType;
        }

    }

    private static Logger log = Logger.getLogger(ReportDocGenerator.class);

    /**
     * Workspace file of the report; stays null with the no-argument constructor. It is read again
     * when building the output folder, user-made template paths and the relative path recorded for
     * generated files.
     */
    protected IFile reportFile;

    /**
     * Report model looked up from reportFile; generateReport may replace it with its resolved form
     * when it is still a proxy.
     */
    protected TdReport report;

    /**
     * Absolute path of the last generated document without its extension; null until
     * generateReport reaches the naming step.
     */
    private String outputFilename;

    /**
     * Suffix pattern for non-single-generation output names; the five "s" letters print the second
     * of the minute padded to five digits, so second 7 prints as 00007.
     */
    public static final String DATE_FORMAT_STRING = "yyyyMMdd-HHmm-sssss";

    /**
     * One formatter shared by all instances; it is only used to append the generation time to
     * output file names.
     */
    private static final SimpleDateFormat REPORT_DATE_FORMAT = new SimpleDateFormat(DATE_FORMAT_STRING);

    /**
     * May be null; each cancellation check and the report executor must tolerate that.
     */
    protected IProgressMonitor monitor;

    /**
     * Defaults to sequential persistence; the flag is only forwarded to DatabasePersistence in
     * historizeData.
     */
    private ReportDocGeneratorParameter reportDocGeneratorParameter = new ReportDocGeneratorParameter();

    /**
     * Null means not resolved yet; getContextGroupName fills it from the report on first use.
     */
    private String contextGroupName;

    /**
     * Getter for reportDocGeneratorParameter.
     * 
     * @return the reportDocGeneratorParameter
     */
    public ReportDocGeneratorParameter getReportDocGeneratorParameter() {
        return this.reportDocGeneratorParameter;
    }

    /**
     * Sets the reportDocGeneratorParameter.
     * 
     * @param reportDocGeneratorParameter the reportDocGeneratorParameter to set
     */
    public void setReportDocGeneratorParameter(ReportDocGeneratorParameter reportDocGeneratorParameter) {
        this.reportDocGeneratorParameter = reportDocGeneratorParameter;
    }

    public IProgressMonitor getMonitor() {
        return this.monitor;
    }

    public void setMonitor(IProgressMonitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Returns the context group name, read from the report when not set yet.
     */
    public String getContextGroupName() {
        // The value is cached once found, so a later change of the report does not refresh it. If
        // the helper yields null, the lookup is repeated on every call.
        if (this.contextGroupName == null && getReport() != null) {
            this.contextGroupName = ReportHelper.getContextGroupName(getReport());
        }
        return contextGroupName;
    }

    public void setContextGroupName(String contextGroupName) {
        this.contextGroupName = contextGroupName;
    }

    /**
     * Non-static inner class, so each instance belongs to an enclosing generator; it only carries
     * the parallel persistence flag.
     */
    public class ReportDocGeneratorParameter {

        private boolean parallelExecution;

        public ReportDocGeneratorParameter() {
            this.parallelExecution = false;
        }

        /**
         * Getter for parallelExecution.
         * 
         * @return the parallelExecution
         */
        public boolean isParallelExecution() {
            return this.parallelExecution;
        }

        /**
         * Sets the parallelExecution.
         * 
         * @param parallelExecution the parallelExecution to set
         */
        public void setParallelExecution(boolean parallelExecution) {
            this.parallelExecution = parallelExecution;
        }

    }

    /**
     * A null file is logged and leaves report null, so a later generate() stops at its first check
     * with the not-found message. The same happens when the lookup finds no report.
     */
    public ReportDocGenerator(IFile reportFile) {
        super();
        this.reportFile = reportFile;
        if (this.reportFile == null) {
            handleException(Messages.getString("GenerateReportDocAction.refreshDQViewAndTryAgain", ""));
            return;
        }
        report = RepResourceFileHelper.getInstance().findReport(this.reportFile);
    }

    /**
     * Leaves reportFile and report null; a subclass using this constructor must set the protected
     * fields before calling generate().
     */
    public ReportDocGenerator() {
        super();
    }

    /**
     * Stages run in this order, and each needs the previous one to have succeeded: validation,
     * datamart parameter check, version check, analysis run, persistence and, finally, document
     * generation. After the run and persistence stages, a cancelled monitor ends the flow with a
     * cancel message.
     */
    public ReturnCode generate() throws Exception {
        ReturnCode rc = new ReturnCode(false);
        if (report == null) {
            rc.setMessage(Messages.getString("GenerateReportDocAction.notFoundReport")); //$NON-NLS-1$
            handleException(rc.getMessage());
            return rc;
        }
        // The default failed code is replaced here; from now on rc carries the validation result.
        rc = validateReport(report);
        if (!rc.isOk()) {
            handleException(rc.getMessage());
            return rc;
        }
        DatamartInfo datamartInfo = DatamartInfoHelper.createReportDbInfo(report, this.getContextGroupName());
        // The datamart result is held in an Object and cast to ReturnCode at each use. The same
        // variable is reused for the version and run results, so later error paths modify
        // whichever code it holds at the time.
        Object o = DatamartUtils.checkParameters(datamartInfo);
        if (!((ReturnCode) o).isOk()) {
            handleException(((ReturnCode) o).getMessage());
            return (ReturnCode) o;
        }
        try {
            // A failed version check is fatal for every datamart type except HSQL, where the
            // datamart is created and the flow continues. An exception here is written onto the
            // parameter-check code, which is then turned into a failure.
            o = DatamartInfoHelper.getVersion(datamartInfo, false);
        } catch (Exception e) {
            ((ReturnCode) o).setReturnCode(e.getMessage(), false);
            handleException(((ReturnCode) o).getMessage());
            return (ReturnCode) o;
        }
        if (!((ReturnCode) o).isOk()) {
            if (!DatamartUtils.isHsql(datamartInfo)) {
                handleException(((ReturnCode) o).getMessage());
                return (ReturnCode) o;
            } else { // create datamart for HSQL

                try {
                    DatamartUtils.getInstance().createDatamart(datamartInfo);
                } catch (Throwable e) {
                    ((ReturnCode) o).setMessage(e.getMessage());
                    handleException(((ReturnCode) o).getMessage());
                    return (ReturnCode) o;
                }
            }
        }
        // Cancellation is checked before the analyses start, so a cancelled monitor skips all
        // analysis work. The returned code keeps its ok flag from the version stage and only gets
        // a new message.
        if (monitor != null && monitor.isCanceled()) {
            monitor.done();
            ((ReturnCode) o).setMessage("Canceled by user.");
            return (ReturnCode) o;
        }
        try {
            // If the executor throws, o still holds the version-stage code, which is then set to
            // failed with the exception message and falls into the check below.
            o = runReport();
        } catch (AnalysisExecutionException e) {
            handleException(e);
            ((ReturnCode) o).setReturnCode(e.getMessage(), false);
        }
        if (!((ReturnCode) o).isOk()) {
            handleException(((ReturnCode) o).getMessage());
            return (ReturnCode) o;
        }
        if (monitor != null && monitor.isCanceled()) {
            monitor.done();
            ((ReturnCode) o).setMessage("Canceled by user.");
            return (ReturnCode) o;
        }
        // Persistence runs only after every analysis succeeded, so the datamart never receives
        // results from a failed run.
        rc = historizeData();
        if (!rc.isOk()) {
            handleException(rc.getMessage());
            return rc;
        }
        if (monitor != null && monitor.isCanceled()) {
            monitor.done();
            rc.setMessage("Canceled by user.");
            return rc;
        }
        // check the report need to generate file or not
        try {
            // A missing tag means the file is generated. Otherwise Boolean.valueOf decides, so
            // only "true" in any letter case generates: "yes" or "false" skip generation and
            // return the persistence result.
            TaggedValue tagValue = TaggedValueHelper.getTaggedValue("REP_GENERATE_FILE", report.getTaggedValue());
            Boolean needGenerateFile = (tagValue == null) ? true : Boolean.valueOf(tagValue.getValue());
            if (needGenerateFile) {
                rc = generateDoc();
            }
            return rc;
        } catch (PersistenceException e) {
            handleException(rc.getMessage());
            return rc;
        }
    }

    /**
     * Checks that the report has analyses, that user-made templates are readable and that the analyses to refresh
     * can be run.
     * 
     * @param rep
     * @return
     */
    public ReturnCode validateReport(TdReport rep) {
        // rc keeps its default state unless a check fails, or is replaced by the lock check's
        // result below.
        ReturnCode rc = new ReturnCode();
        List<Analysis> analyses = ReportHelper.getAnalyses(rep);
        // A report without analyses is rejected before any template or connection check.
        if (analyses.size() != 0) {
            // Checks run per analysis map in model order, and the first failing check returns at
            // once, so later maps are not inspected.
            for (AnalysisMap anaMap : rep.getAnalysisMap()) {
                ReportType reportType = ReportHelper.ReportType.getReportType(anaMap.getAnalysis(), anaMap.getReportType());

                boolean isUserMade = ReportType.USER_MADE.equals(reportType);
                if (isUserMade) {
                    // Check the template file
                    File file = getTemplateFile(reportType, anaMap);
                    // Only user-made templates are checked here. Built-in templates are located
                    // inside the reporting bundle and are only checked for existence in
                    // generateReport.
                    if (!file.exists() || !file.canRead()) {
                        rc.setOk(false);
                        rc.setMessage(Messages.getString("GenerateReportDocAction.fileNotExist", file.getAbsolutePath())); //$NON-NLS-1$
                        return rc;
                    }
                }

                if (anaMap.isMustRefresh()) { // only run the analysis when user have checked to run it
                    Analysis analysis = anaMap.getAnalysis();
                    // Check if there are some analysed elements
                    if (analysis.getContext().getAnalysedElements().size() == 0) {
                        rc.setOk(false);
                        rc.setMessage(Messages.getString("ReportDocGenerator.runAnalysisError", analysis.getName()));
                        return rc;
                    }
                    // show a recommended message to let the end user know what happened.
                    DataManager datamanager = analysis.getContext().getConnection();
                    if (datamanager == null) {
                        rc.setOk(false);
                        rc.setMessage(Messages.getString("ReportDocGenerator.runAnalysis", analysis.getName())); //$NON-NLS-1$
                        return rc;
                    }
                    // Only analyses marked for refresh need a live connection, since only they are
                    // executed later. The connection error text is appended after the per-analysis
                    // message.
                    ReturnCode connectionAvailable = validateAnalysisConnection(datamanager);
                    if (!connectionAvailable.isOk()) {
                        rc.setOk(false);
                        rc.setMessage(Messages.getString("ReportDocGenerator.runAnalysis", analysis.getName()) + " " + connectionAvailable.getMessage());
                        return rc;
                    }
                    // The lock result becomes rc. When it is ok, the loop goes on, and that object
                    // is what is returned if no later map fails.
                    rc = validateLock(analysis);
                    if (!rc.isOk()) {
                        return rc;
                    }
                }

            }
        } else {
            rc.setOk(false);
            rc.setMessage(Messages.getString("GenerateReportDocAction.containNoAnalysis")); //$NON-NLS-1$
            return rc;
        }
        return rc;
    }

    /**
     * Validates the analysis connection on a copy of it, with the prompt context values set.
     * 
     * @param datamanager
     * @return
     */
    private ReturnCode validateAnalysisConnection(DataManager datamanager) {
        ReturnCode connectionAvailable = new ReturnCode();
        // Any exception, including one from looking up the connection, becomes a failed code
        // carrying the exception message instead of propagating.
        try {
            Connection dataprovider = ConnectionUtils.getConnectionFromDatamanager(datamanager);
            Connection copyConnection = MetadataConnectionUtils.deepCopyAll(dataprovider);
            // set the analysis promptValues to Connection
            JavaSqlFactory.setPromptContextValues(copyConnection);
            // validate connection
            connectionAvailable = ConnectionUtils.isConnectionAvailable(copyConnection);
        } catch (Exception e) {
            connectionAvailable.setOk(false);
            connectionAvailable.setMessage(e.getMessage());
        }
        return connectionAvailable;
    }

    /**
     * Returns whether the lock is good to be modified or do nothing if not.
     * 
     * @param analysis
     * @return
     */
    protected abstract ReturnCode validateLock(Analysis analysis);

    /**
     * Returns ok unless the file name has no simple name, the output folder cannot be made, the
     * Jasper run fails, or a database, class loading or workspace exception is caught.
     */
    public ReturnCode generateDoc() throws PersistenceException {
        ReturnCode rc = new ReturnCode(true);
        try {
            // The report file's parent must be a folder resource. Refreshing it first makes the
            // workspace see files changed on disk before the output folder is chosen.
            IFolder reportContainer = (IFolder) getReportFile().getParent();
            reportContainer.refreshLocal(IResource.DEPTH_INFINITE, null);

            String fileName = getReportFile().getName();
            String simpleName = ReportFileHelper.getSimpleName(fileName);
            // A null simple name ends generation before any folder is created.
            if (simpleName == null) {
                rc.setOk(false);
                rc.setMessage(Messages.getString("GenerateReportDocAction.illegalFilename", reportFile.getFullPath())); //$NON-NLS-1$
                return rc;
            }

            // The assigned output folder may be a context variable and is resolved against the
            // current context group. A blank result falls back to the default folder built from
            // the report's container and its simple name.
            String outputFolder = ContextHelper.getReportContextValue(report, this.getContextGroupName(),
                    ReportHelper.getOutputFolderNameAssinged(report));
            if (StringUtils.isBlank(outputFolder) && StringUtils.isBlank(outputFolder)) { // NOT SET IN CONTEXT MODE
                outputFolder = ReportHelper.getOutputFolderNameDefault(reportContainer, simpleName);
            }

            File currentRportFolder = new File(outputFolder);

            // An existing folder is reused. Otherwise mkdirs must succeed, or the report is marked
            // as not generated without attempting the Jasper run.
            boolean folderOK = currentRportFolder.exists();
            if (!folderOK) {
                folderOK = currentRportFolder.mkdirs();
            }
            if (folderOK) {
                // A false result from generateReport turns rc into a failure, and the failure is
                // also logged as a warning.
                if (generateReport(currentRportFolder)) {
                    if (log.isInfoEnabled()) {
                        log.info("Report " + "\"" + report.getName() + "\" generated.");
                    }
                } else {
                    log.warn(Messages.getString("GenerateReportDocAction.reportNotGenerated", report.getName())); //$NON-NLS-1$
                    rc.setOk(false);
                    rc.setMessage(Messages.getString("GenerateReportDocAction.illegalFilename", reportFile.getFullPath())); //$NON-NLS-1$
                }
            } else {
                rc.setOk(false);
                rc.setMessage(Messages.getString("GenerateReportDocAction.reportNotGenerated", report.getName())); //$NON-NLS-1$
            }
            // Second refresh so the generated files and links appear in the workspace. It is
            // skipped when one of the exceptions below is thrown.
            reportContainer.refreshLocal(IResource.DEPTH_INFINITE, null);
        } catch (ClassNotFoundException e) {
            // Each caught exception is logged with its stack trace and turned into a failed code
            // carrying its message.
            log.error(e.getMessage(), e);
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        } catch (SQLException e) {
            log.error(e.getMessage(), e);
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        } catch (InstantiationException e) {
            log.error(e.getMessage(), e);
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        } catch (IllegalAccessException e) {
            log.error(e.getMessage(), e);
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        } catch (CoreException e) {
            log.error(e.getMessage(), e);
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        }

        return rc;
    }

    /**
     * Gets the output folder defined in the datamart service preferences.
     */
    private String getOutputFolderFromPreference() {
        // Returns an empty string when the datamart service is not registered or cannot be
        // obtained.
        String outputFolder = "";
        if (DatamartServiceRegister.getDefault().isServiceRegistered(IDatamartService.class)) {
            IDatamartService datamartService = DatamartServiceRegister.getDefault().getService(
                    IDatamartService.class);
            if (datamartService != null) {
                outputFolder = datamartService.getOutputFolderFromPreference();
            }
        }
        return outputFolder;
    }

    /**
     * Gets the logo file defined in the datamart service preferences.
     * 
     * @return
     */
    private String getLogoFileFromPreference() {
        // Same lookup as for the output folder; an empty string means no logo preference is
        // available.
        String logoFile = "";
        if (DatamartServiceRegister.getDefault().isServiceRegistered(IDatamartService.class)) {
            IDatamartService datamartService = DatamartServiceRegister.getDefault().getService(
                    IDatamartService.class);
            if (datamartService != null) {
                logoFile = datamartService.getLogoFileFromPreference();
            }
        }
        return logoFile;
    }

    /**
     * Runs the analyses of the report.
     * 
     * @throws AnalysisExecutionException
     */
    public ReturnCode runReport() throws AnalysisExecutionException {
        // The assert only runs when assertions are enabled; otherwise a null report reaches the
        // executor.
        assert report != null;
        ReportExecutor executor = new ReportExecutor();
        // The executor receives the monitor, which may be null, and runs the report's analyses. A
        // failed result is logged as a warning and returned unchanged in status.
        ReturnCode executed = executor.execute(report, monitor);
        if (!executed.isOk()) {
            log.warn(Messages.getString("GenerateReportDocAction.errorDuringReportExecution", report.getName(), //$NON-NLS-1$
                    executed.getMessage()));
        }
        return executed;
    }

    /**
     * Persists the report data in the datamart.
     */
    public ReturnCode historizeData() {
        // The persistence stage. On failure, the message is rewritten to name the report and wrap
        // the original message, and the code is forced to failed.
        assert report != null;
        try {
            DatabasePersistence databasePersistence = new DatabasePersistence();
            databasePersistence.setParallelExecution(this.getReportDocGeneratorParameter().isParallelExecution());
            ReturnCode persistReturnCode = databasePersistence.persist(report, this.getContextGroupName());
            if (persistReturnCode.isOk()) {
                if (log.isInfoEnabled()) {
                    log.info("Persisting the report " + " " + report.getName() + " is successful");
                }
            } else {
                persistReturnCode.setReturnCode(Messages.getString("GenerateReportDocAction.errorDuringReportHistorization",
                        report.getName(), persistReturnCode.getMessage()), false); //$NON-NLS-1$
            }
            return persistReturnCode;
        } catch (RuntimeException e) {
            // Runtime exceptions from persistence are not rethrown; the exception message is
            // appended to a fixed prefix in a failed code.
            return new ReturnCode(Messages.getString("GenerateReportDocAction.saveDataException") + e.getMessage(), //$NON-NLS-1$
                    false);
        }

    }

    /**
     * Method "handleException".
     * 
     * @param errMessage
     */
    protected void handleException(String errMessage) {
        // Both overloads are the points subclasses can override. Here, a message goes to the class
        // logger and an exception goes to ExceptionHandler.process.
        log.error(errMessage);
    }

    protected void handleException(Exception e) {
        ExceptionHandler.process(e);
    }

    /**
     * Generates the report document in the given folder.
     * 
     * @throws SQLException
     * @throws IllegalAccessException
     * @throws InstantiationException
     * @throws ClassNotFoundException
     */
    public boolean generateReport(File currentRportFolder) throws ClassNotFoundException, SQLException,
            InstantiationException, IllegalAccessException {
        // Returns false when the report has no UUID or the datamart connection cannot be opened;
        // otherwise returns the Jasper builder's result. Parameters are added in a fixed order:
        // report-wide ones first, then one entry per analysis, then the date range, connection,
        // output name, format and presentation properties.
        assert report != null;

        // A proxy report is resolved first, so the UUID and analysis maps below come from the
        // loaded object.
        if (report.eIsProxy()) {
            report = (TdReport) EObjectHelper.resolveObject(report);
        }
        // Datamart settings are rebuilt from the report and context group because generateReport
        // can be called without generate().
        DatamartInfo datamartInfo = DatamartInfoHelper.createReportDbInfo(report, this.getContextGroupName());

        JasperReportBuilder builder = new JasperReportBuilder();

        // this must be the UUID (not the absolute URI)
        String uuid = ResourceHelper.getUUID(report);
        // Without a UUID the templates cannot select this report's data, so generation stops
        // before any connection is opened.
        if (uuid == null) {
            handleException(Messages.getString("GenerateReportDocAction.failToGetId", report.getName())); //$NON-NLS-1$
            return false;
        }
        builder.addParameter("REPORT_UUID", uuid);
        // The logo path may be a context variable. A blank value is not passed, so templates get
        // no LOGO_FILE parameter.
        String logo = ContextHelper.getReportContextValue(report, this.getContextGroupName(), report.getLogo());

        if (!StringUtils.isBlank(logo)) {
            builder.addParameter("LOGO_FILE", logo); //$NON-NLS-1$
        }
        // An empty string is passed when the title image cannot be resolved.
        builder.addParameter("TITLE_FILE", getTitleImageFile());

        ReportType reportType = null;
        try {
            // One map collects the table lists of all multi-table table analyses, keyed by
            // analysis UUID. It is re-added under ANA_TABLE_NAMES each time such an analysis is
            // met.
            Map<String, List<String>> anaTableMap = new HashMap<String, List<String>>();
            for (AnalysisMap anaMap : report.getAnalysisMap()) {
                // The report type is chosen from the analysis and the map's stored type name; the
                // same choice drives the template lookup below.
                reportType = ReportType.getReportType(anaMap.getAnalysis(), anaMap.getReportType());
                if (log.isDebugEnabled()) {
                    log.debug("JRXML file used for analysis " + anaMap.getAnalysis().getName() + " in report "
                            + report.getName() + " is " + reportType.getJrxmlFilename());
                }

                String anaUuid = ResourceHelper.getUUID(anaMap.getAnalysis());
                Analysis analysis = anaMap.getAnalysis();
                int dbType = DBType.getDbType(anaMap.getAnalysis());

                // provide the exact template file for the jasper report
                Map<String, Object> jrParamMap = new HashMap<String, Object>();
                // A missing template throws FileNotFoundException, which is caught as IOException
                // after the loop. The remaining analyses are then skipped, but generation
                // continues with those already added.
                File templateFile = getTemplateFile(reportType, anaMap);
                if (!templateFile.exists()) {
                    throw new FileNotFoundException(String.valueOf(templateFile));
                }
                jrParamMap.put("JR_TEMPLATE_FILE", templateFile);
                List<String> multipleTables = new ArrayList<String>();
                EList<ModelElement> analysedElements = analysis.getContext().getAnalysedElements();
                // Table names are collected only for TABLE analyses with more than one analysed
                // element, and only Table or View elements are kept. A single-table analysis adds
                // nothing.
                AnalysisType anaType = analysis.getParameters().getAnalysisType();
                // only add the table list when a table analysis involves more than one table
                if (AnalysisType.TABLE == anaType && analysedElements != null && analysedElements.size() > 1) {
                    for (ModelElement element : analysedElements) {
                        if (element instanceof Table || element instanceof View) {
                            String tableName = element.getName();
                            multipleTables.add(tableName);
                        }
                    }
                    anaTableMap.put(anaUuid, multipleTables);

                    builder.addParameter("ANA_TABLE_NAMES", anaTableMap);
                }

                // The template's own folder must exist, and so must the bundle's subreports
                // folder, or the same IOException path stops the loop.
                String reportsDirPath = templateFile.getParent();
                File reportsDir = new File(reportsDirPath);
                if (!reportsDir.exists()) {
                    throw new FileNotFoundException(String.valueOf(reportsDir));
                }

                File subRepostsDir = new File(getSubReportsDirPath());
                if (!subRepostsDir.exists()) {
                    throw new FileNotFoundException(String.valueOf(subRepostsDir));
                }

                jrParamMap.put("ANA_UUID", anaUuid);
                // DB_TYPE is passed as a string, for example "1" for a schema-only database.
                jrParamMap.put("DB_TYPE", "" + dbType);
                // Templates resolve their subreports relative to this folder, chosen by getParent
                // from the map's report type.
                File subreprotdir = getParent(anaMap, reportsDir);
                jrParamMap.put("SUBREPORT_DIR", subreprotdir);
                if (log.isDebugEnabled()) {
                    log.info("subreports path-----------" + (subreprotdir != null ? subreprotdir.getPath() : ""));
                }
                // The parameter COMPUTE_ONLY_NUMBER_OF_A must be true if we have not used all the indicators
                Boolean computeOnlyNumberA = analysis.getParameters().getDeactivatedIndicators().size() != 0;
                builder.addParameter("COMPUTE_ONLY_NUMBER_OF_A", computeOnlyNumberA);

                // Adds the connection's context group id and name, then queues this parameter map.
                // The print list keeps the order of the analysis maps.
                addParameterContext(jrParamMap, analysis);
                builder.addToJRXMLPrintList(jrParamMap);
            }
        } catch (IOException e) {
            handleException(e.getMessage());

        }

        try {
            // computes the date from and date to parameters, provided in order to treat only data inside this period.
            String dateFrom = ContextHelper.getReportContextValue(report, report.getDateFrom());
            if (!StringUtils.isBlank(dateFrom)) {
                builder.addParameter(
                        "RUN_TIME_FROM",
                        new Timestamp(DateUtils.convert2StandardTime(
                                DateUtils.parse("MM/dd/yyyy", dateFrom)).getTime()));
            } else {
                builder.addParameter("RUN_TIME_FROM",
                        new Timestamp(DateUtils.parse("yyyy", "1970").getTime()));
            }

            String dateTo = ContextHelper.getReportContextValue(report, report.getDateTo());
            // = dateTo + 1 day to represent until the end of the day dateTo.
            if (!StringUtils.isBlank(dateTo)) {
                // computes dateTo + 1 day
                Calendar dateToCalendar = Calendar.getInstance();
                // The end date is read as MM/dd/yyyy at midnight and moved one day forward, so
                // rows from any time on that day still fall before RUN_TIME_TO. The calendar is in
                // the local zone, so adding the day keeps local midnight across daylight saving.
                dateToCalendar
                        .setTime(DateUtils.parse("MM/dd/yyyy", dateTo));
                dateToCalendar.add(Calendar.DATE, 1);

                // sets the value
                builder.addParameter(
                        "RUN_TIME_TO",
                        new Timestamp(DateUtils
                                .convert2StandardTime(dateToCalendar.getTime()).getTime()));
            } else {
                // Without an end date, the bound is the current time plus 86400000 ms, one day
                // ahead, so data up to now is included.
                builder.addParameter("RUN_TIME_TO", new Timestamp(DateUtils.convert2StandardTime(
                        new Date(System.currentTimeMillis() + 86400000L)).getTime()));
            }
        } catch (ParseException e) {
            // A parse failure is only logged. Any date parameter not yet added, possibly both, is
            // left unset.
            log.error(e, e);
        }

        java.sql.Connection connection = null;
        try {
            // The connection factory depends on the datamart type; the active schema must be set
            // before the builder runs queries against it.
            if (DatamartUtils.isSnowflake(datamartInfo.getDbType())) {
                connection = DatamartInfoHelper.createConnection(datamartInfo);
            } else {
                connection = DatamartUtils.createConnection(datamartInfo);
            }
            DatamartUtils.getInstance().setConnectionActiveSchema(connection, datamartInfo, false);

        } catch (Exception exc) {
            // On failure, any partly opened connection is closed before returning false.
            handleException(exc.getMessage());
            ConnectionUtils.closeConnection(connection);
            return false;
        }

        // The builder queries through this connection; the finally block below closes it whether
        // or not the run succeeds.
        builder.setConnection(connection);
        boolean ok = false;
        try {
            String outputFileName = null;
            // The configured output name may be a context variable; when it resolves to null or
            // empty, the report name normalised for the workspace is used.
            outputFileName = ContextHelper.getReportContextValue(report, ReportHelper.getOutputFileName(report));
            String finalName = (outputFileName != null && !outputFileName.equals(""))//$NON-NLS-1$
                    ? outputFileName : WorkspaceUtils.normalize(report.getName());
            // Unless the report is set to a single generated file, a time suffix keeps earlier
            // outputs: "Sales" becomes "Sales-" followed by the formatted time.
            if (!ReportHelper.getSingleGenReport(report)) {
                java.sql.Date date = new java.sql.Date(System.currentTimeMillis());
                String formatDate = REPORT_DATE_FORMAT.format(date);
                finalName = finalName + "-" + formatDate;
            }
            // Stored without an extension; the builder and the link code below append the format
            // label.
            outputFilename = currentRportFolder.getAbsolutePath() + File.separator + finalName;
            builder.setOutputFilename(outputFilename);

            // With a null or empty label, no format is added and the builder's own default
            // applies.
            String outTypeLabel = ReportHelper.getOutputType(report);
            if (outTypeLabel != null && !outTypeLabel.equals("")) {//$NON-NLS-1$
                builder.addFormat(OUTPUT_FORMAT.findOutputFormat(outTypeLabel));
            }

            Properties ppProperties = new Properties();
            // Each presentation parameter becomes a property keyed by its type, with its formula's
            // expression body as the value; a repeated type keeps the last body.
            for (PresentationParameter pp : report.getPresentationParams()) {

                ppProperties.setProperty(pp.getType(), pp.getFormula().getExpression().getBody());
            }

            builder.setPresentationProperties(ppProperties);
            ok = builder.run();

            if (ok && Platform.isRunning()) { // when used with a commandLine (batch), no need to do anything.
                try {
                    // The output type label doubles as the file extension, for example "pdf".
                    String fullName = outputFilename + "." + outTypeLabel; //$NON-NLS-1$

                    // add a link to the generated document in the Eclipse Project Explorer
                    IPath location = Path.fromOSString(fullName);
                    IFile linkFile = ReportFileHelper.getLinkFile(finalName + "." + outTypeLabel);
                    // ALLOW_MISSING_LOCAL lets the link be created even if the file is not present
                    // at that location yet.
                    linkFile.createLink(location, IResource.ALLOW_MISSING_LOCAL, null);

                    // Records the generated file against the report with a path relative to the
                    // report's hidden folder when possible, plus the current time.
                    ReportFileHelper.recordReportFiles(reportFile, finalName, getRelativePath(fullName),
                            System.currentTimeMillis());
                } catch (Exception e) {
                    // Errors while linking or recording are only logged; they do not change the
                    // returned result.
                    log.error(e, e);
                }
            }
        } finally {
            ConnectionUtils.closeConnection(connection);
        }
        return ok;
    }

    /**
     * Gets the subreports folder: the parent of the reports folder, or the "JRXML Template" folder for user defined
     * reports.
     * 
     * @param anaMap
     * @param reportsDir
     * @return
     */

    private File getParent(AnalysisMap anaMap, File reportsDir) {
        // For any type other than "User defined", the subreport folder is the template folder's
        // parent. For user-defined reports, the code walks up the template folder's ancestors
        // until a path ends with "JRXML Template".
        File parent = reportsDir;
        if (!"User defined".equals(anaMap.getReportType())) {
            return parent.getParentFile();
        }
        while (!parent.getPath().endsWith("JRXML Template")) {
            parent = parent.getParentFile();
        }
        return parent;

    }

    /**
     * Method "addParameterContext" adds the ELT context of the analysis connection to the report parameters.
     * 
     * @param jrParamMap
     * @param analysis
     */
    private void addParameterContext(Map<String, Object> jrParamMap, Analysis analysis) {
        // The analysis connection is resolved through the connection switch; a result that is null
        // or not in context mode keeps both placeholder values.
        final DataManager dataManager = analysis.getContext().getConnection();

        final Connection conncetionSwitch = (Connection) GenericConnectionUtils.CONNECTION_SWITCH.doSwitch(dataManager);

        String eltContextGroupId = "EMPTY (TDQ)";
        String eltContextGroupName = "EMPTY (TDQ)";
        if (conncetionSwitch != null && conncetionSwitch.isContextMode()) {
            eltContextGroupId = conncetionSwitch.getContextId();

            // Inside the running platform, the name comes from the connection. Headless runs read
            // it from a system property instead, which gives null when that property is unset.
            if (Platform.isRunning()) {
                eltContextGroupName = conncetionSwitch.getContextName();
            } else {
                eltContextGroupName = System.getProperty("talend.jobContextName");
            }
        }
        // add elt context
        jrParamMap.put("ELT_CTX_GROUP_ID", eltContextGroupId);
        jrParamMap.put("ELT_CTX_NAME", eltContextGroupName);
    }

    /**
     * Gets the JRXML template file of the analysis, user defined or built in.
     * 
     * @param reportType
     * @param anaMap
     * @return the template file, or null when it cannot be located
     */
    protected File getTemplateFile(ReportType reportType, AnalysisMap anaMap) {
        // User-made templates are resolved relative to the report file's location using the map's
        // JRXML source. Built-in ones are found inside the reporting bundle and converted to a
        // local file URL. An IOException is handled and leaves the result null.
        File imageFile = null;
        try {
            if (ReportType.USER_MADE.equals(reportType)) {
                // user -defined JRXML
                imageFile = reportFile.getLocation().append(anaMap.getJrxmlSource()).toFile();
            } else { // built-in JRXML
                String jrxmlFilename = reportType.getJrxmlFilename();
                if (jrxmlFilename == null) {
                    handleException(Messages.getString("GenerateReportDocAction.notFoundJrxmlPath") + reportType); //$NON-NLS-1$
                }
                Path path = new Path(jrxmlFilename);
                URL url = FileLocator.toFileURL(FileLocator.find(Platform.getBundle("org.talend.dataquality.reporting"), path, null));
                imageFile = new File(url.getFile());
            }
        } catch (IOException e) {
            handleException(e);
        }
        return imageFile;
    }

    private String getRelativePath(final String fullName) {
        // Builds the prefix from the report's parent folder as a file path, always ending with a
        // separator, then appends ".", the report's simple name and another separator.
        String folderPath = WorkspaceUtils.ifolderToFile((IFolder) getReportFile().getParent())
                .getAbsolutePath();
        if (!folderPath.endsWith(String.valueOf(File.separator))) {
            folderPath += File.separator;
        }

        String simpleName = ReportFileHelper.getSimpleName(getReportFile().getName());

        folderPath += "." + simpleName + File.separator;

        // Only paths under the hidden ".<simpleName>" folder beside the report file are made
        // relative; any other path is returned unchanged. With folder "/w/R/" and simple name "r",
        // "/w/R/.r/a.pdf" gives "../a.pdf".
        if (fullName.startsWith(folderPath)) {
            return ".." + File.separator + fullName.substring(folderPath.length(), fullName.length());
        }
        return fullName;
    }

    public TdReport getReport() {
        return this.report;
    }

    public IFile getReportFile() {
        return this.reportFile;
    }

    public String getOutputFilename() {
        return this.outputFilename;
    }

    protected String getTitleImageFile() {
        // The bundle image is converted to a file URL so Jasper can read it from disk; an empty
        // string is returned when that fails.
        Bundle bundle = ReportingPlugin.getDefault().getBundle();
        URL resource = FileLocator.find(bundle, new Path("images/img-top.png"), null);
        URL imageUrl;
        String filePath = "";//$NON-NLS-1$
        try {
            imageUrl = FileLocator.toFileURL(resource);
            filePath = imageUrl.getFile();

        } catch (IOException e) {
            handleException(e);
        }
        return filePath;
    }

    protected String getSubReportsDirPath() throws IOException {
        // The subreports path is resolved inside the reporting bundle. An IOException here
        // propagates to generateReport, where it ends the per-analysis loop.
        URL subDir = FileLocator.toFileURL(FileLocator.find(Platform.getBundle("org.talend.dataquality.reporting"),
                ReportHelper.getSubReportsPath(), null));
        return subDir.getPath();
    }
}
