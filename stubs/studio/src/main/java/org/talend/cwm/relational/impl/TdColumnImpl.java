// Stand-in implementation of the studio's TdColumn.
package org.talend.cwm.relational.impl;

import org.talend.core.model.metadata.builder.connection.impl.MetadataColumnImpl;
import org.talend.cwm.relational.RelationalPackage;
import org.talend.cwm.relational.TdColumn;

public class TdColumnImpl extends MetadataColumnImpl implements TdColumn {

    public TdColumnImpl() {
        eSetClass(RelationalPackage.eINSTANCE.getTdColumn());
    }
}
