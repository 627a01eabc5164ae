/*
 * Builds the row header of a split table from a list of child data providers. Row count is the
 * total across all children. Header text is always taken from the first child only, and falls back
 * to the one-based row number when that child gives no text.
 */
package org.talend.dataquality.ontology.ui.mapping.dataprovider;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IDataProvider;

public class TalendCompositeRowHeaderDataProvider implements ITalendCompositeRowHeaderDataProvider {

    private List<IDataProvider> childrenDataProvider = null;

    public TalendCompositeRowHeaderDataProvider(IDataProvider firstDataProvider) {
        initDataProviderList();
        // The constructor's provider is always first in the list, so it is the one that supplies
        // header text.
        childrenDataProvider.add(firstDataProvider);
    }

    private void initDataProviderList() {
        childrenDataProvider = new ArrayList<IDataProvider>();
    }

    @Override
    public void addChildDataProvider(IDataProvider firstDataProvider) {
        childrenDataProvider.add(firstDataProvider);
    }

    /**
     * We will use the left table to determine the data.
     */
    @Override
    public Object getDataValue(int columnIndex, int rowIndex) {
        if (childrenDataProvider.isEmpty()) {
            return 0;
        }
        String rowHeaderText = null;
        // Only the first child is asked for text, even though row indexes span all children.
        IDataProvider firstDataProvider = childrenDataProvider.get(0);
        if (firstDataProvider instanceof ITalendRowWithTextDataProvider) {
            rowHeaderText = ((ITalendRowWithTextDataProvider) firstDataProvider)
                    .getRowHeaderText(rowIndex);
        }
        // With no text, row index 4 shows as 5.
        return rowHeaderText != null ? rowHeaderText : (Integer) (rowIndex + 1);
    }

    /**
     * Gives the same value as getDataValue, but wraps the text lookup in saveState and storeState.
     * Any change the first child makes to its first-table row count while producing text is
     * reverted.
     */
    public Object getDataValueOnly(int columnIndex, int rowIndex) {
        if (childrenDataProvider.isEmpty()) {
            return 0;
        }
        String rowHeaderText = null;
        IDataProvider firstDataProvider = childrenDataProvider.get(0);
        if (firstDataProvider instanceof ITalendRowWithTextDataProvider) {
            ((ITalendRowWithTextDataProvider) firstDataProvider).saveState();
            rowHeaderText = ((ITalendRowWithTextDataProvider) firstDataProvider)
                    .getRowHeaderText(rowIndex);
            ((ITalendRowWithTextDataProvider) firstDataProvider).storeState();
        }
        return rowHeaderText != null ? rowHeaderText : (Integer) (rowIndex + 1);
    }

    @Override
    public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
        // Row headers are read-only here; any attempt to write one throws.
        throw new UnsupportedOperationException();

    }

    @Override
    public int getColumnCount() {
        // The header always has a single column.
        return 1;
    }

    @Override
    public int getRowCount() {
        // Adds up every child's rows: children with 3 and 5 rows give 8 header rows.
        int count = 0;
        for (IDataProvider dataProvider : childrenDataProvider) {
            count += dataProvider.getRowCount();
        }
        return count;
    }


}
