// Stand-in for the studio's metadata table: a named table holding its columns, owned by its connection.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface MetadataTable extends ModelElement {

    String getId();

    void setId(String id);

    String getLabel();

    void setLabel(String label);

    EList<MetadataColumn> getColumns();

    /** The connection that owns the table (directly or through a catalog or schema), or null. */
    Connection getConnection();
}
