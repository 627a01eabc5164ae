/*
 * Backs a table with a list of semantic discovery beans, reading and writing cells through a
 * column accessor that maps each column index to a bean property. Row lookups go straight to the
 * list index. It also keeps a first-table row counter for subclasses, with a saved copy. A
 * saveState call paired with a later storeState call puts that counter back to what it was,
 * undoing changes made in between.
 */
package org.talend.dataquality.ontology.ui.mapping.dataprovider;

import java.util.List;

import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

public abstract class AbstractTalendRowWithTextDataProvider implements ITalendRowWithTextDataProvider {

    /**
     * Row i of the table is element i of this list; the list is used directly, so outside changes
     * to it show up in the table.
     */
    private List<ISemanticDiscoveryBean<Integer, ISemanticData>> inputDataTop = null;

    private IColumnAccessor<ISemanticDiscoveryBean<Integer, ISemanticData>> columnAccessor = null;

    /**
     * Not read here; subclasses change it, and saveState and storeState keep a copy so those
     * changes can be undone.
     */
    protected int countRowsOnFirstTable = 0;

    /**
     * Only meaningful after saveState; calling storeState before any save sets the counter back to
     * 0.
     */
    protected int tempCountRowsOnFirstTable = 0;

    protected AbstractTalendRowWithTextDataProvider(List<ISemanticDiscoveryBean<Integer, ISemanticData>> inputDataTop,
            IColumnAccessor<ISemanticDiscoveryBean<Integer, ISemanticData>> columnAccessor) {
        this.inputDataTop = inputDataTop;
        this.columnAccessor = columnAccessor;
    }

    @Override
    public Object getDataValue(int columnIndex, int rowIndex) {
        // A row index outside the list's range throws rather than returning null.
        ISemanticDiscoveryBean<Integer, ISemanticData> iCategoryRecognitionBean = inputDataTop.get(rowIndex);
        return columnAccessor.getDataValue(iCategoryRecognitionBean, columnIndex);
    }

    @Override
    public void setDataValue(int columnIndex, int rowIndex, Object newValue) {
        ISemanticDiscoveryBean<Integer, ISemanticData> iCategoryRecognitionBean = inputDataTop.get(rowIndex);
        columnAccessor.setDataValue(iCategoryRecognitionBean, columnIndex, newValue);
    }

    @Override
    public int getColumnCount() {
        return columnAccessor.getColumnCount();
    }

    @Override
    public int getRowCount() {
        return inputDataTop.size();
    }

    @Override
    public ISemanticDiscoveryBean<Integer, ISemanticData> getRowObject(int rowIndex) {
        ISemanticDiscoveryBean<Integer, ISemanticData> iCategoryRecognitionBean = inputDataTop.get(rowIndex);
        return iCategoryRecognitionBean;
    }

    @Override
    public int indexOfRowObject(ISemanticDiscoveryBean<Integer, ISemanticData> rowObject) {
        // Uses the list's equals-based search, so a row object that is not in the list gives -1.
        return inputDataTop.indexOf(rowObject);
    }

    @Override
    public String getRowHeaderText(int rowIndex) {
        // A null result makes the composite row header fall back to showing the row number.
        return null;
    }

    /**
     * save the state of the current object.
     */
    @Override
    public void saveState() {
        // Must be called before a change that needs undoing.
        tempCountRowsOnFirstTable = countRowsOnFirstTable;
    }

    /**
     * Restore the old state.
     */
    @Override
    public void storeState() {
        // Puts back the value saved by the latest saveState call.
        countRowsOnFirstTable = tempCountRowsOnFirstTable;
    }
}
