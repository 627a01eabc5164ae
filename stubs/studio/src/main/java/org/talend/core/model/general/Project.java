// Stand-in for the studio's current project: its author is the user running the program.
package org.talend.core.model.general;

import org.talend.core.model.properties.User;

public class Project {

    public User getAuthor() {
        return () -> System.getProperty("user.name");
    }
}
