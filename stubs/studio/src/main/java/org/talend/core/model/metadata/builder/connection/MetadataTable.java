// Stand-in for the studio's metadata table: a named table holding its columns.
package org.talend.core.model.metadata.builder.connection;

import org.eclipse.emf.common.util.EList;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface MetadataTable extends ModelElement {

    String getId();

    void setId(String id);

    String getLabel();

    void setLabel(String label);

    EList<MetadataColumn> getColumns();
}
