// Stand-in for the studio's MetadataConnectionUtils: copies a connection with all it holds.
package org.talend.metadata.managment.utils;

import org.eclipse.emf.ecore.util.EcoreUtil;
import org.talend.core.model.metadata.builder.connection.Connection;

public final class MetadataConnectionUtils {

    private MetadataConnectionUtils() {
    }

    public static Connection deepCopyAll(Connection connection) {
        return EcoreUtil.copy(connection);
    }
}
