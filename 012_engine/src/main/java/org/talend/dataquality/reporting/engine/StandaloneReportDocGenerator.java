/*
 * Generates a report document without the IDE, starting from a report file on disk. initReportFile
 * loads the report model from reportPath and registers the project read from talend.project under
 * the DQ project path. setOutputFolderPath must be called before generateDoc, which prepares the
 * output folder and hands rendering to generateReport. Template, title image and sub-report paths
 * resolve against a local items folder or a system property. Load and lookup failures are recorded
 * in succeeded and errorMessage rather than thrown, so callers check isSucceeded after
 * initReportFile.
 */
package org.talend.dataquality.reporting.engine;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.util.EcoreUtil;
import org.eclipse.emf.ecore.xmi.XMLHelper;
import org.eclipse.emf.ecore.xmi.impl.XMLHelperImpl;
import org.talend.commons.bridge.ReponsitoryContextBridge;
import org.talend.commons.emf.EmfFileResourceUtil;
import org.talend.core.model.properties.Project;
import org.talend.core.model.properties.PropertiesPackage;
import org.talend.cwm.helper.ResourceHelper;
import org.talend.dataquality.analysis.Analysis;
import org.talend.dataquality.helpers.ReportHelper;
import org.talend.dataquality.reporting.engine.i18n.Messages;
import org.talend.dataquality.reports.AnalysisMap;
import org.talend.dataquality.reports.TdReport;
import org.talend.dq.helper.resourcehelper.RepResourceFileHelper;
import org.talend.dq.indicators.definitions.DefinitionHandler;
import org.talend.utils.properties.PropertiesLoader;
import org.talend.utils.properties.TypedProperties;
import org.talend.utils.sugars.ReturnCode;

public class StandaloneReportDocGenerator extends ReportDocGenerator {

    XMLHelper xmlHelper = new XMLHelperImpl();

    private String outputFolderPath;

    private String reportPath;

    /**
     * Starts true and is cleared only by handleException or setSucceeded, so a single recorded
     * failure stays visible until reset.
     */
    private boolean succeeded = true;

    private String errorMessage = "";

    /*
     * Follows the standard Talend project structure: under the project root there are the items folder, which hosts
     * the actual data, and the talend.project file, which holds the project settings.
     */
    public StandaloneReportDocGenerator(final String reportFilePath) {
        reportPath = reportFilePath;
    }

    public void initReportFile() {

        File file = new File(reportPath);
        if (file.exists()) {
            // Only the first root object of the loaded resource is taken as the report, so the
            // file must hold the report as its first content.
            Resource res = EmfFileResourceUtil.getInstance().getFileResource(file.getAbsolutePath());
            // report
            report = (TdReport) RepResourceFileHelper.getInstance().doSwitch((EObject) res.getContents().get(0));
            // project
            String talendProjectFileFolder = DefinitionHandler.getInstance().getTdqProjectPath();
            // The file name is appended without a separator, so the project path must already end
            // with one.
            File projectFile = new File(talendProjectFileFolder + "talend.project"); //$NON-NLS-1$
            if (projectFile.exists()) {
                Resource resource = EmfFileResourceUtil.getInstance().getFileResource(projectFile.getAbsolutePath());
                // Picks the first root object of type Project from talend.project.
                Project emfProject = (Project) EcoreUtil.getObjectByType(resource.getContents(),
                        PropertiesPackage.eINSTANCE.getProject());
                ReponsitoryContextBridge.setProject(emfProject);
            } else {
                // A missing project file is only recorded; the report loaded above stays set.
                handleException(new FileNotFoundException(projectFile.getAbsolutePath()));
            }
        } else {
            handleException(new FileNotFoundException(file.getAbsolutePath()));
        }
    }

    @Override
    protected ReturnCode validateLock(Analysis analysis) {
        // Standalone runs do not check locks, so every analysis passes.
        return new ReturnCode(true);
    }

    @Override
    public ReturnCode generateDoc() {
        ReturnCode rc = new ReturnCode(true);
        try {
            String simpleName = report.getName();
            if (simpleName == null) {
                rc.setOk(false);
                rc.setMessage(Messages.getString("GenerateReportDocAction.illegalFilename", reportFile.getFullPath()));
                return rc;
            }

            // new File(null) throws NullPointerException, hence the need for setOutputFolderPath
            // first.
            File outputFolder = new File(outputFolderPath);

            // if the absolute path doesn't exists, create the folder.
            boolean folderOK = outputFolder.exists();
            if (!folderOK) {
                folderOK = outputFolder.mkdirs();
            }
            // if the absolute path can't be created, create the output dir relative to the current working directory.
            if (!folderOK) {
                // Fallback path under the working directory, e.g. outputFolderPath "out" run from
                // /home/x gives /home/x/out.
                outputFolder = new File(new File("").getAbsolutePath() + File.separator + outputFolderPath); //$NON-NLS-1$
                folderOK = outputFolder.mkdirs();
            }

            if (folderOK) {
                if (generateReport(outputFolder)) {
                    System.out.println("Report \"" + report.getName() + "\" generated."); //$NON-NLS-1$ //$NON-NLS-2$ 
                } else {
                    // On this branch rc carries no message, only ok set to false.
                    System.out.println(Messages.getString("GenerateReportDocAction.reportNotGenerated", report.getName()));
                    rc.setOk(false);
                }
            } else {
                rc.setOk(false);
                rc.setMessage("Output folder cannot be created: " + outputFolder.getAbsolutePath()); //$NON-NLS-1$
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        } catch (SQLException e) {
            e.printStackTrace();
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        } catch (InstantiationException e) {
            e.printStackTrace();
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            rc.setOk(false);
            rc.setMessage(e.getMessage());
        }
        return rc;
    }

    @Override
    protected void handleException(String errMessage) {
        succeeded = false;
        errorMessage = errMessage;
    }

    @Override
    protected void handleException(Exception e) {
        // Only the message is kept, not the exception itself.
        handleException(e.getMessage());
    }

    public String getReportUUID() {
        // Returns an empty string until initReportFile has loaded a report.
        return report == null ? "" : ResourceHelper.getUUID(report);//$NON-NLS-1$ 
    }

    public boolean isSucceeded() {
        return succeeded;
    }

    public void setSucceeded(boolean succeeded) {
        this.succeeded = succeeded;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * return the path of the image file: /rootPath/images/img-top.png
     */
    @Override
    protected String getTitleImageFile() {
        String reportsDirPath = getReportingBundlePath();
        File reportsDir = new File(reportsDirPath);
        if (!reportsDir.exists()) {
            // A missing directory is only recorded; the image path is still built and returned.
            handleException(new FileNotFoundException(String.valueOf(reportsDir)));
        }
        return new File(reportsDirPath + "/images/img-top.png").getAbsolutePath(); //$NON-NLS-1$
    }

    private String getReportingBundlePath() {
        // Relative to the working directory; a local items folder takes priority over the system
        // property.
        File f = new File("items/");//$NON-NLS-1$
        if (f.exists()) {
            return "items"; //$NON-NLS-1$
        } else {
            return System.getProperty("talend.dq.reporting.bundlepath"); //$NON-NLS-1$
        }

    }

    @Override
    protected File getTemplateFile(ReportHelper.ReportType reportType, AnalysisMap anaMap) {
        if (ReportHelper.ReportType.USER_MADE.equals(reportType)) {
            // User-made reports name their own jrxml, which is appended to reportPath.
            IPath jrxmlPath = Path.fromOSString(reportPath).append(anaMap.getJrxmlSource());
            return jrxmlPath.toFile();
        } else {
            String jrxmlFilename = reportType.getJrxmlFilename();
            if (jrxmlFilename == null) {
                // Recorded only; execution continues to the path lookup below.
                handleException(Messages.getString("GenerateReportDocAction.notFoundJrxmlPath") + reportType);
            }
            String reportsDirPath = getReportingBundlePath();
            // Bundle path and file name are concatenated directly, so the file name must supply
            // any leading separator.
            File templateFile = new File(reportsDirPath + jrxmlFilename);
            if (templateFile.exists()) {
                return templateFile;
            } else {
                // Null tells the caller the predefined template is absent.
                return null;
            }
        }
    }

    @Override
    protected String getSubReportsDirPath() {

        String reportsDirPath = getReportingBundlePath();
        // SUB_REPORT_FOLDER comes from predefined_jrxml.properties loaded relative to ReportHelper
        // and is likewise appended directly to the bundle path.
        TypedProperties props = PropertiesLoader.getProperties(ReportHelper.class, "predefined_jrxml.properties"); //$NON-NLS-1$
        String subReportsPath = props.getProperty("SUB_REPORT_FOLDER"); //$NON-NLS-1$
        return reportsDirPath + subReportsPath.toString();
    }

    public void setOutputFolderPath(String outputFolderPath) {
        this.outputFolderPath = outputFolderPath;
    }

}
