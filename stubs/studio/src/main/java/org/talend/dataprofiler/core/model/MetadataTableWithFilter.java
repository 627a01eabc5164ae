// Stand-in for the studio's MetadataTableWithFilter: a table seen through a selection of its columns.
package org.talend.dataprofiler.core.model;

import java.util.List;

import org.eclipse.emf.common.util.ECollections;
import org.eclipse.emf.common.util.EList;
import org.talend.core.model.metadata.builder.connection.Connection;
import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.core.model.metadata.builder.connection.MetadataTable;
import org.talend.core.model.metadata.builder.connection.impl.MetadataTableImpl;

public class MetadataTableWithFilter extends MetadataTableImpl {

    private final List<String> filterNames;

    private final MetadataTable table;

    /**
     * @param filterNames the labels of the columns kept, all others are hidden
     * @param table the table filtered, which keeps owning its columns
     */
    public MetadataTableWithFilter(List<String> filterNames, MetadataTable table) {
        this.filterNames = filterNames;
        this.table = table;
        setId(table.getId());
        setName(table.getName());
        setLabel(table.getLabel());
    }

    /** The columns of the table whose labels are kept, in the table's order (a read-only list). */
    @Override
    public EList<MetadataColumn> getColumns() {
        EList<MetadataColumn> columns = ECollections.newBasicEList();
        for (MetadataColumn column : table.getColumns()) {
            if (filterNames.contains(column.getLabel())) {
                columns.add(column);
            }
        }
        return ECollections.unmodifiableEList(columns);
    }

    @Override
    public Connection getConnection() {
        return table.getConnection();
    }
}
