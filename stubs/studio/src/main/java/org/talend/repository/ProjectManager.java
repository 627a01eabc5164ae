// Stand-in for the studio's ProjectManager: the current project.
package org.talend.repository;

import org.talend.core.model.general.Project;

public final class ProjectManager {

    private static final ProjectManager INSTANCE = new ProjectManager();

    private final Project currentProject = new Project();

    private ProjectManager() {
    }

    public static ProjectManager getInstance() {
        return INSTANCE;
    }

    /**
     * Empty here; the studio's returns the logged-on project.
     */
    public Project getCurrentProject() {
        return currentProject;
    }
}
