package org.talend.dataquality.ontology.ui.mapping.dataprovider;

import org.eclipse.nebula.widgets.nattable.data.IRowDataProvider;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

/**
 * Row provider that can give its own header text for each row and can save and restore state
 * around that lookup.
 */
public interface ITalendRowWithTextDataProvider extends
        IRowDataProvider<ISemanticDiscoveryBean<Integer, ISemanticData>> {

    /**
     * If not null,text will be return to display in row header
     */
    public String getRowHeaderText(int rowIndex);

    /**
     * Given the object state of current object before any change of his internal data.
     */
    public void saveState();

    /**
     * Put back the previous state of the current object.
     */
    public void storeState();

}
