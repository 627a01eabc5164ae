// Stand-in for the studio's connection model package: connections, database and delimited file connections, tables and columns.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;
import org.talend.core.model.metadata.builder.connection.impl.DatabaseConnectionImpl;
import org.talend.core.model.metadata.builder.connection.impl.DelimitedFileConnectionImpl;
import org.talend.core.model.metadata.builder.connection.impl.MetadataColumnImpl;
import org.talend.core.model.metadata.builder.connection.impl.MetadataTableImpl;

import orgomg.cwm.objectmodel.core.CorePackage;

/**
 * Models only connections, database and delimited-file connections, tables and columns, each with
 * a few attributes, while the studio's generated connection package defines many more classes and
 * features.
 */
public final class ConnectionPackage extends ModelPackage {

    public static final ConnectionPackage eINSTANCE = new ConnectionPackage();

    private final EClass metadataTable;

    private final EClass metadataColumn;

    private ConnectionPackage() {
        super("http://www.talend.org/connection", "connection");
        EClass connection = addClass(Connection.class, null, CorePackage.eINSTANCE.getDataManager());
        addAttribute(connection, "contextMode", EcorePackage.Literals.EBOOLEAN);
        addAttribute(connection, "contextId", EcorePackage.Literals.ESTRING);
        addAttribute(connection, "contextName", EcorePackage.Literals.ESTRING);
        metadataColumn = addClass(MetadataColumn.class, MetadataColumnImpl::new, CorePackage.eINSTANCE.getModelElement());
        for (String name : new String[] { "id", "label", "talendType" }) {
            addAttribute(metadataColumn, name, EcorePackage.Literals.ESTRING);
        }
        metadataTable = addClass(MetadataTable.class, MetadataTableImpl::new, CorePackage.eINSTANCE.getModelElement());
        addAttribute(metadataTable, "id", EcorePackage.Literals.ESTRING);
        addAttribute(metadataTable, "label", EcorePackage.Literals.ESTRING);
        addReference(metadataTable, "columns", metadataColumn, true, true);
        EClass databaseConnection = addClass(DatabaseConnection.class, DatabaseConnectionImpl::new, connection);
        for (String name : new String[] { "databaseType", "URL", "username", "password" }) {
            addAttribute(databaseConnection, name, EcorePackage.Literals.ESTRING);
        }
        EClass delimitedFileConnection = addClass(DelimitedFileConnection.class, DelimitedFileConnectionImpl::new,
                connection);
        for (String name : new String[] { "filePath", "encoding", "fieldSeparatorValue", "headerValue" }) {
            addAttribute(delimitedFileConnection, name, EcorePackage.Literals.ESTRING);
        }
    }

    public EClass getMetadataTable() {
        return metadataTable;
    }

    public EClass getMetadataColumn() {
        return metadataColumn;
    }
}
