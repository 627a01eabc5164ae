// Stand-in implementation of the studio's DelimitedFileConnection.
package org.talend.core.model.metadata.builder.connection.impl;

import org.talend.core.model.metadata.builder.connection.DelimitedFileConnection;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

/**
 * Reads and writes each value by feature name in EMF's dynamic store on every call, where the
 * studio's generated class keeps them in fields.
 */
public class DelimitedFileConnectionImpl extends ModelElementImpl implements DelimitedFileConnection {

    public boolean isContextMode() {
        return get("contextMode");
    }

    public String getContextId() {
        return get("contextId");
    }

    public String getContextName() {
        return get("contextName");
    }

    public String getFilePath() {
        return get("filePath");
    }

    public void setFilePath(String filePath) {
        set("filePath", filePath);
    }

    public String getEncoding() {
        return get("encoding");
    }

    public void setEncoding(String encoding) {
        set("encoding", encoding);
    }

    public String getFieldSeparatorValue() {
        return get("fieldSeparatorValue");
    }

    public void setFieldSeparatorValue(String fieldSeparatorValue) {
        set("fieldSeparatorValue", fieldSeparatorValue);
    }

    public String getHeaderValue() {
        return get("headerValue");
    }

    public void setHeaderValue(String headerValue) {
        set("headerValue", headerValue);
    }
}
