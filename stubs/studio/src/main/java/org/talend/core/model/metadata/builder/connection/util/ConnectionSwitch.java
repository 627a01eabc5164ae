// Stand-in for the studio's generated ConnectionSwitch: calls the case method of the object's type.
package org.talend.core.model.metadata.builder.connection.util;

import org.eclipse.emf.ecore.EObject;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;

public class ConnectionSwitch<T> {

    /**
     * Only Connection and MetadataColumn are dispatched and there is no defaultCase, unlike a
     * generated EMF switch.
     */
    public T doSwitch(EObject object) {
        T result = null;
        if (object instanceof Connection) {
            result = caseConnection((Connection) object);
        }
        if (result == null && object instanceof MetadataColumn) {
            result = caseMetadataColumn((MetadataColumn) object);
        }
        return result;
    }

    public T caseConnection(Connection object) {
        return null;
    }

    public T caseMetadataColumn(MetadataColumn object) {
        return null;
    }
}
