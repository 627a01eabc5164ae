// Stand-in for the studio's connection model package: connections and database connections.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;
import org.talend.core.model.metadata.builder.connection.impl.DatabaseConnectionImpl;

import orgomg.cwm.objectmodel.core.CorePackage;

public final class ConnectionPackage extends ModelPackage {

    public static final ConnectionPackage eINSTANCE = new ConnectionPackage();

    private ConnectionPackage() {
        super("http://www.talend.org/connection", "connection");
        EClass connection = addClass(Connection.class, null, CorePackage.eINSTANCE.getDataManager());
        addAttribute(connection, "contextMode", EcorePackage.Literals.EBOOLEAN);
        addAttribute(connection, "contextId", EcorePackage.Literals.ESTRING);
        addAttribute(connection, "contextName", EcorePackage.Literals.ESTRING);
        EClass databaseConnection = addClass(DatabaseConnection.class, DatabaseConnectionImpl::new, connection);
        for (String name : new String[] { "databaseType", "URL", "username", "password" }) {
            addAttribute(databaseConnection, name, EcorePackage.Literals.ESTRING);
        }
    }
}
