// Stand-in for the studio's TdView: a database view.
package org.talend.cwm.relational;

import org.talend.core.model.metadata.builder.connection.MetadataTable;

public interface TdView extends MetadataTable {
}
