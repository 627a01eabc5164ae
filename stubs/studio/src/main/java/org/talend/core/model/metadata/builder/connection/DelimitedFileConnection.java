// Stand-in for the studio's DelimitedFileConnection: a connection to a delimited file (path, encoding, field separator, header lines).
package org.talend.core.model.metadata.builder.connection;

public interface DelimitedFileConnection extends Connection {

    String getFilePath();

    void setFilePath(String filePath);

    String getEncoding();

    void setEncoding(String encoding);

    String getFieldSeparatorValue();

    void setFieldSeparatorValue(String fieldSeparatorValue);

    /** The number of header lines before the data. */
    String getHeaderValue();

    void setHeaderValue(String headerValue);
}
