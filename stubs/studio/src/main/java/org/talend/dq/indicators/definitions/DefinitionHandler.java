// Stand-in for the studio's DefinitionHandler: the project folder, which for a batch run is the working directory.
package org.talend.dq.indicators.definitions;

import java.io.File;

public final class DefinitionHandler {

    private static final DefinitionHandler INSTANCE = new DefinitionHandler();

    private DefinitionHandler() {
    }

    public static DefinitionHandler getInstance() {
        return INSTANCE;
    }

    /** The project folder, ending with a separator. */
    public String getTdqProjectPath() {
        return new File("").getAbsolutePath() + File.separator;
    }
}
