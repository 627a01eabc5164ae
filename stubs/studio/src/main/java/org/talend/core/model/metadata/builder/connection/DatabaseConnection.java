// Stand-in for the studio's DatabaseConnection: the JDBC settings of a database.
package org.talend.core.model.metadata.builder.connection;

public interface DatabaseConnection extends Connection {

    String getDatabaseType();

    String getURL();

    String getUsername();

    String getPassword();
}
