// Stand-in implementation of the studio's metadata table.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.ConnectionPackage;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

/**
 * Holds its values in EMF's dynamic store, found by feature name on every call, rather than in the
 * generated fields of the studio's class.
 */
public class MetadataTableImpl extends ModelElementImpl implements MetadataTable {

    public MetadataTableImpl() {
        eSetClass(ConnectionPackage.eINSTANCE.getMetadataTable());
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

    public EList<MetadataColumn> getColumns() {
        return get("columns");
    }

    public Connection getConnection() {
        EObject owner = eContainer();
        while (owner != null && !(owner instanceof Connection)) {
            owner = owner.eContainer();
        }
        return (Connection) owner;
    }
}
