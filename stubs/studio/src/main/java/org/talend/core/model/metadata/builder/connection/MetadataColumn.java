// Stand-in for the studio's metadata column.
package org.talend.core.model.metadata.builder.connection;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface MetadataColumn extends ModelElement {

    String getId();

    void setId(String id);

    String getLabel();

    void setLabel(String label);

    String getTalendType();

    void setTalendType(String talendType);

    /** The table holding the column, or null. */
    MetadataTable getTable();
}
