// Stand-in for the studio's ReportFileHelper: report file names, and the workspace links to generated documents (studio only).
package org.talend.dq.helper;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;

public final class ReportFileHelper {

    private ReportFileHelper() {
    }

    /** The item name of a report file: "sales_0.1.rep" gives "sales". */
    public static String getSimpleName(String fileName) {
        String name = fileName.contains(".") ? fileName.substring(0, fileName.lastIndexOf('.')) : fileName;
        int versionStart = name.lastIndexOf('_');
        return versionStart > 0 ? name.substring(0, versionStart) : name;
    }

    public static IFile getLinkFile(String fileName) {
        return ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(fileName));
    }

    public static void recordReportFiles(IFile reportFile, String name, String path, long time) {
        // the studio lists generated documents under the report in its views; there is no view outside the studio
    }
}
