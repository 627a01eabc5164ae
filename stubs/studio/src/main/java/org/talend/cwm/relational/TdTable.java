// Stand-in for the studio's TdTable: a database table.
package org.talend.cwm.relational;

import org.talend.core.model.metadata.builder.connection.MetadataTable;

public interface TdTable extends MetadataTable {
}
