// Stand-in implementation of the studio's TdTable.
package org.talend.cwm.relational.impl;

import org.talend.core.model.metadata.builder.connection.impl.MetadataTableImpl;
import org.talend.cwm.relational.RelationalPackage;
import org.talend.cwm.relational.TdTable;

public class TdTableImpl extends MetadataTableImpl implements TdTable {

    public TdTableImpl() {
        eSetClass(RelationalPackage.eINSTANCE.getTdTable());
    }
}
