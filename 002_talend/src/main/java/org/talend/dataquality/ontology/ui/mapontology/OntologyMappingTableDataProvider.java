/*
 * Serves the sampled rows to NatTable by reading and writing the given list and its arrays
 * directly, so an edit changes the caller's rows.
 */
package org.talend.dataquality.ontology.ui.mapontology;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

/**
 * The sampled rows under the mapping table: one row per sampled record, one column per table column.
 */
public class OntologyMappingTableDataProvider implements IDataProvider {

    private final String[] columnProperties;

    private final List<Object[]> rows;

    public OntologyMappingTableDataProvider(String[] columnProperties, List<Object[]> rows) {
        this.columnProperties = columnProperties;
        this.rows = rows;
    }

    @Override
    public Object getDataValue(int columnIndex, int rowIndex) {
        Object[] row = rows.get(rowIndex);
        // A row shorter than the column count yields null for the missing columns. For example, a
        // row of three values under five columns returns null at indexes 3 and 4.
        return columnIndex < row.length ? row[columnIndex] : null;
    }

    @Override
    public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
        rows.get(rowIndex)[columnIndex] = newValue;
    }

    @Override
    public int getColumnCount() {
        // The column count comes from the property names, not from the row lengths, so rows may be
        // longer or shorter than the header.
        return columnProperties.length;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }
}
