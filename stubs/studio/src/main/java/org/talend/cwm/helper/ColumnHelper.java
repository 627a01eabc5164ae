// Stand-in for the studio's ColumnHelper: the table of a column and its full name.
package org.talend.cwm.helper;

import org.eclipse.emf.ecore.EObject;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.cwm.relational.TdColumn;

import orgomg.cwm.objectmodel.core.ModelElement;

public final class ColumnHelper {

    private ColumnHelper() {
    }

    public static MetadataTable getColumnOwnerAsMetadataTable(ModelElement element) {
        return element instanceof MetadataColumn ? ((MetadataColumn) element).getTable() : null;
    }

    /** The table's name, qualified by the names of the catalog and schema that hold it ("db.dbo.customer"). */
    public static String getTableFullName(TdColumn column) {
        MetadataTable table = column.getTable();
        StringBuilder name = new StringBuilder(table.getName());
        for (EObject owner = table.eContainer(); owner instanceof orgomg.cwm.objectmodel.core.Package; owner = owner
                .eContainer()) {
            name.insert(0, ((ModelElement) owner).getName() + ".");
        }
        return name.toString();
    }
}
