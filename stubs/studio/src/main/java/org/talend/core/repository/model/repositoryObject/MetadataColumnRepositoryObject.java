// Stand-in for the studio's MetadataColumnRepositoryObject: the repository object of a column.
package org.talend.core.repository.model.repositoryObject;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;

public class MetadataColumnRepositoryObject {

    private final MetadataColumn column;

    public MetadataColumnRepositoryObject(MetadataColumn column) {
        this.column = column;
    }

    public MetadataColumn getTdColumn() {
        return column;
    }
}
