/*
 * Maps NatTable cells of the top rows to row beans: each row object is a bean and the column index
 * is its key, so reads and writes go through getCategory and setCategory.
 */
package org.talend.dataquality.ontology.ui.enrichrepo;

import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.MatchedAttributeData;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

public class EnrichOntRepoColumnAccessor implements
        IColumnAccessor<ISemanticDiscoveryBean<Integer, ISemanticData>> {

    String[] columnProperties = null;

    public EnrichOntRepoColumnAccessor(String[] columnProperties) {
        this.columnProperties = columnProperties;
    }

    @Override
    public Object getDataValue(ISemanticDiscoveryBean<Integer, ISemanticData> rowObject, int columnIndex) {
        // On an EnrichActionBean, reading an empty column also stores a Do nothing entry.
        return rowObject.getCategory(columnIndex);
    }

    @Override
    public void setDataValue(ISemanticDiscoveryBean<Integer, ISemanticData> rowObject, int columnIndex, Object newValue) {
        // Null clears a non-action cell to empty text; for an action bean, null falls through to
        // the last branch and is stored as null, which reads back as Do nothing.
        if (newValue == null && !(rowObject instanceof EnrichActionBean)) {
            rowObject.setCategory(columnIndex, new MatchedAttributeData(""));
        }//for action bean,we have to controle all the value as SemanticData
        else if (String.class.isInstance(newValue)) {
            // Plain text from an editor is wrapped so the row holds ISemanticData.
            rowObject.setCategory(columnIndex, new MatchedAttributeData(newValue.toString()));
        } else {
            rowObject.setCategory(columnIndex, (ISemanticData) newValue);
        }
    }

    @Override
    public int getColumnCount() {
        return columnProperties.length;
    }
}
