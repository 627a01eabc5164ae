// Stand-in implementation of the studio's metadata column.
package org.talend.core.model.metadata.builder.connection.impl;

import org.talend.core.model.metadata.builder.connection.ConnectionPackage;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

/**
 * Keeps its values in EMF's dynamic store, looked up by feature name, instead of the generated
 * fields of the studio's class.
 */
public class MetadataColumnImpl extends ModelElementImpl implements MetadataColumn {

    public MetadataColumnImpl() {
        eSetClass(ConnectionPackage.eINSTANCE.getMetadataColumn());
    }

    public String getId() {
        return get("id");
    }

    public void setId(String id) {
        set("id", id);
    }

    public String getLabel() {
        return get("label");
    }

    public void setLabel(String label) {
        set("label", label);
    }

    public String getTalendType() {
        return get("talendType");
    }

    public void setTalendType(String talendType) {
        set("talendType", talendType);
    }

    public MetadataTable getTable() {
        return eContainer() instanceof MetadataTable ? (MetadataTable) eContainer() : null;
    }
}
