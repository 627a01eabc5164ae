// Stand-in for the studio's ReponsitoryContextBridge: holds the current project.
package org.talend.commons.bridge;

import org.talend.core.model.properties.Project;

public final class ReponsitoryContextBridge {

    private static Project project;

    private ReponsitoryContextBridge() {
    }

    public static Project getProject() {
        return project;
    }

    public static void setProject(Project project) {
        ReponsitoryContextBridge.project = project;
    }
}
