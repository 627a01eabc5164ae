// Stand-in for the studio's RepResourceFileHelper: reads reports from .rep files.
package org.talend.dq.helper.resourcehelper;

import org.eclipse.core.resources.IFile;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.talend.commons.emf.EmfFileResourceUtil;
import org.talend.dataquality.reports.TdReport;

public final class RepResourceFileHelper {

    private static final RepResourceFileHelper INSTANCE = new RepResourceFileHelper();

    private RepResourceFileHelper() {
    }

    public static RepResourceFileHelper getInstance() {
        return INSTANCE;
    }

    public TdReport findReport(IFile file) {
        Resource resource = EmfFileResourceUtil.getInstance().getFileResource(file.getLocation().toOSString());
        return resource.getContents().isEmpty() ? null : doSwitch(resource.getContents().get(0));
    }

    /** The object as a report, or null when it is something else. */
    public TdReport doSwitch(EObject object) {
        return object instanceof TdReport ? (TdReport) object : null;
    }
}
