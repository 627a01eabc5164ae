// Stand-in for the studio's WorkspaceUtils: workspace folders as files, and names made safe for files.
package org.talend.commons.utils;

import java.io.File;

import org.eclipse.core.resources.IFolder;

public final class WorkspaceUtils {

    private WorkspaceUtils() {
    }

    public static File ifolderToFile(IFolder folder) {
        return folder.getLocation().toFile();
    }

    /** Replaces each character that is not a letter, a digit, '.', '-' or '_' by '_'. */
    public static String normalize(String name) {
        return name.replaceAll("[^\\p{L}\\p{N}._-]", "_");
    }
}
