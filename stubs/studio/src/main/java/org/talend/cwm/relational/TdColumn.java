// Stand-in for the studio's TdColumn: a column of a database table.
package org.talend.cwm.relational;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;

public interface TdColumn extends MetadataColumn {
}
