// Stand-in implementation of the studio's DatabaseConnection.
package org.talend.core.model.metadata.builder.connection.impl;

import org.talend.core.model.metadata.builder.connection.DatabaseConnection;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

/**
 * Offers only getters, so values come from a loaded file or reflective eSet; the studio's
 * generated class also has a setter for each attribute.
 */
public class DatabaseConnectionImpl extends ModelElementImpl implements DatabaseConnection {

    public boolean isContextMode() {
        return get("contextMode");
    }

    public String getContextId() {
        return get("contextId");
    }

    public String getContextName() {
        return get("contextName");
    }

    public String getDatabaseType() {
        return get("databaseType");
    }

    public String getURL() {
        return get("URL");
    }

    public String getUsername() {
        return get("username");
    }

    public String getPassword() {
        return get("password");
    }
}
