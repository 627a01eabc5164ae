// Stand-in for the studio's DelimitedFileConnection: a connection to a delimited file.
package org.talend.core.model.metadata.builder.connection;

public interface DelimitedFileConnection extends Connection {
}
