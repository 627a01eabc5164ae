/*
 * Keeps a single sorted column index and direction. sort() updates them and reorders the shared
 * GlazedLists EventList in place under its write lock, so the list's listeners see the new row
 * order. Rows are compared on String.valueOf of the column accessor's value: the status column by
 * its localized text, and the confirm column as "false" before "true". The accumulate flag is
 * ignored, so each sort replaces the previous one. clear() resets only the state and leaves the
 * rows in their current order.
 */
package org.talend.dataquality.ontology.ui.enrichrepo.confirm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.eclipse.nebula.widgets.nattable.sort.ISortModel;
import org.eclipse.nebula.widgets.nattable.sort.SortDirectionEnum;

import ca.odell.glazedlists.EventList;

/**
 * Sorts the rows of the validation table in place by one column at a time, on the text the column shows.
 */
public class EnrichOntRepValidateSortModel implements ISortModel {

    private final EventList<EnrichOntRepValidateBean> beans;

    /**
     * Only getDataValue is called on this accessor, and it ignores the property names, so an array
     * of three nulls is enough.
     */
    private final EnrichOntRepValidateColumnAccessor accessor = new EnrichOntRepValidateColumnAccessor(new String[3]);

    /**
     * -1 means that no column is sorted; every query below then answers as if the column were
     * unsorted.
     */
    private int sortedColumn = -1;

    private SortDirectionEnum direction = SortDirectionEnum.NONE;

    public EnrichOntRepValidateSortModel(EventList<EnrichOntRepValidateBean> beans) {
        this.beans = beans;
    }

    @Override
    public List<Integer> getSortedColumnIndexes() {
        List<Integer> sorted = new ArrayList<>();
        if (sortedColumn >= 0) {
            sorted.add(sortedColumn);
        }
        return sorted;
    }

    @Override
    public boolean isColumnIndexSorted(int columnIndex) {
        return columnIndex == sortedColumn;
    }

    @Override
    public SortDirectionEnum getSortDirection(int columnIndex) {
        return columnIndex == sortedColumn ? direction : SortDirectionEnum.NONE;
    }

    @Override
    public int getSortOrder(int columnIndex) {
        // The one sorted column has order 0; any other column gets -1.
        return columnIndex == sortedColumn ? 0 : -1;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public List<Comparator> getComparatorsForColumnIndex(int columnIndex) {
        List<Comparator> comparators = new ArrayList<>();
        comparators.add(getColumnComparator(columnIndex));
        return comparators;
    }

    @Override
    public Comparator<EnrichOntRepValidateBean> getColumnComparator(int columnIndex) {
        // Any index other than 0 or 1 reaches the accessor's default case and compares the confirm
        // flag as text. For example, at index 2, a row holding false sorts before one holding
        // true.
        return Comparator.comparing(bean -> String.valueOf(accessor.getDataValue(bean, columnIndex)));
    }

    @Override
    public void sort(int columnIndex, SortDirectionEnum sortDirection, boolean accumulate) {
        // NONE clears the sorted column; ASC or DESC records columnIndex.
        sortedColumn = sortDirection == SortDirectionEnum.NONE ? -1 : columnIndex;
        direction = sortDirection;
        // Clearing the sort does not reorder the rows.
        if (sortedColumn < 0) {
            return;
        }
        Comparator<EnrichOntRepValidateBean> comparator = getColumnComparator(columnIndex);
        // The write lock keeps readers of the EventList from seeing it half sorted.
        beans.getReadWriteLock().writeLock().lock();
        try {
            // DESC uses the reversed comparator. Collections.sort is stable, so rows with equal
            // text keep their earlier relative order.
            Collections.sort(beans, sortDirection == SortDirectionEnum.DESC ? comparator.reversed() : comparator);
        } finally {
            beans.getReadWriteLock().writeLock().unlock();
        }
    }

    /**
     * Clears the sort indicators without touching the row order.
     */
    @Override
    public void clear() {
        sortedColumn = -1;
        direction = SortDirectionEnum.NONE;
    }
}
