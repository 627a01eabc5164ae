// Stand-in for the studio's connection model factory: creates metadata tables.
package org.talend.core.model.metadata.builder.connection;

public final class ConnectionFactory {

    public static final ConnectionFactory eINSTANCE = new ConnectionFactory();

    private ConnectionFactory() {
    }

    public MetadataTable createMetadataTable() {
        return (MetadataTable) ConnectionPackage.eINSTANCE.create("MetadataTable");
    }
}
