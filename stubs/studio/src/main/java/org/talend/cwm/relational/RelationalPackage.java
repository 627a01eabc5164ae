// Stand-in for the studio's relational model package: database tables, views and columns.
package org.talend.cwm.relational;

import org.eclipse.emf.ecore.EClass;
import org.talend.commons.emf.ModelPackage;
import org.talend.core.model.metadata.builder.connection.ConnectionPackage;
import org.talend.cwm.relational.impl.TdColumnImpl;
import org.talend.cwm.relational.impl.TdTableImpl;
import org.talend.cwm.relational.impl.TdViewImpl;

public final class RelationalPackage extends ModelPackage {

    public static final RelationalPackage eINSTANCE = new RelationalPackage();

    private final EClass tdTable;

    private final EClass tdColumn;

    private RelationalPackage() {
        super("http://www.talend.org/cwm/resource/relational", "relational");
        // Only TdTable, TdView and TdColumn are registered here; the studio's relational package
        // also defines other classes, such as TdSqlDataType.
        tdTable = addClass(TdTable.class, TdTableImpl::new, ConnectionPackage.eINSTANCE.getMetadataTable());
        addClass(TdView.class, TdViewImpl::new, ConnectionPackage.eINSTANCE.getMetadataTable());
        tdColumn = addClass(TdColumn.class, TdColumnImpl::new, ConnectionPackage.eINSTANCE.getMetadataColumn());
    }

    public EClass getTdTable() {
        return tdTable;
    }

    public EClass getTdColumn() {
        return tdColumn;
    }
}
