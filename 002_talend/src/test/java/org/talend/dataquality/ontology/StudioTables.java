package org.talend.dataquality.ontology;

import java.util.List;

import org.talend.core.model.metadata.builder.connection.ConnectionPackage;
import org.talend.core.model.metadata.builder.connection.DatabaseConnection;
import org.talend.cwm.relational.RelationalPackage;
import org.talend.cwm.relational.TdColumn;
import org.talend.cwm.relational.TdTable;

import orgomg.cwm.objectmodel.core.ModelElement;

/**
 * Tables of the studio's metadata as the tests need them: a table of a database connection and its typed columns.
 */
public final class StudioTables {

    private StudioTables() {
    }

    /** @param columns name and Talend type pairs, such as "age", "id_Integer" */
    @SuppressWarnings("unchecked")
    public static TdTable table(String connectionName, String tableName, String... columns) {
        DatabaseConnection connection = (DatabaseConnection) ConnectionPackage.eINSTANCE.create("DatabaseConnection");
        connection.setName(connectionName);
        TdTable table = (TdTable) RelationalPackage.eINSTANCE.create("TdTable");
        table.setName(tableName);
        table.setLabel(tableName);
        ((List<ModelElement>) connection.eGet(connection.eClass().getEStructuralFeature("ownedElement"))).add(table);
        for (int i = 0; i < columns.length; i += 2) {
            TdColumn column = (TdColumn) RelationalPackage.eINSTANCE.create("TdColumn");
            column.setName(columns[i]);
            column.setLabel(columns[i]);
            column.setTalendType(columns[i + 1]);
            table.getColumns().add(column);
        }
        return table;
    }
}
