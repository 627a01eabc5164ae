// Stand-in implementation of the studio's metadata column.
package org.talend.core.model.metadata.builder.connection.impl;

import org.eclipse.emf.ecore.impl.EObjectImpl;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;

public class MetadataColumnImpl extends EObjectImpl implements MetadataColumn {

    private String id;

    private String name;

    private String label;

    private String talendType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getTalendType() {
        return talendType;
    }

    public void setTalendType(String talendType) {
        this.talendType = talendType;
    }
}
