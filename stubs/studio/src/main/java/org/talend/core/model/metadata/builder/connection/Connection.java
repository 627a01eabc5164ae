// Stand-in for the studio's Connection: a data provider that may take its settings from a job context.
package org.talend.core.model.metadata.builder.connection;

import orgomg.cwm.foundation.softwaredeployment.DataManager;

public interface Connection extends DataManager {

    boolean isContextMode();

    String getContextId();

    String getContextName();
}
