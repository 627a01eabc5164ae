package org.talend.dataquality.ontology.ui.enrichrepo.confirm;

import org.eclipse.nebula.widgets.nattable.data.IColumnAccessor;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;

/**
 * Columns of the validation table: 0 the action, 1 its validation status, 2 the confirmation (the only one set).
 */
public class EnrichOntRepValidateColumnAccessor implements IColumnAccessor<EnrichOntRepValidateBean> {

    private final String[] propertyNames;

    public EnrichOntRepValidateColumnAccessor(String[] propertyNames) {
        this.propertyNames = propertyNames;
    }

    @Override
    public Object getDataValue(EnrichOntRepValidateBean rowObject, int columnIndex) {
        switch (columnIndex) {
        case 0:
            return rowObject.getEnrichActionDispalyName().toString();
        case 1:
            return getStatusText(rowObject);
        default:
            return rowObject.isConfirm();
        }
    }

    /**
     * A name already in the ontology is an error whatever WordNet says; a name unknown to WordNet only a warning.
     */
    static String getStatusText(EnrichOntRepValidateBean rowObject) {
        if (!rowObject.getStatusMap().get("ONTOLOGY_VALID")) { //$NON-NLS-1$
            return DefaultMessagesImpl.getString("EnrichOntRepValidateColumnAccessor.ontologyInvalid"); //$NON-NLS-1$
        }
        if (!rowObject.getStatusMap().get("WORDNET_VALID")) { //$NON-NLS-1$
            return DefaultMessagesImpl.getString("EnrichOntRepValidateColumnAccessor.wordNetInvalid"); //$NON-NLS-1$
        }
        return DefaultMessagesImpl.getString("EnrichOntRepValidateColumnAccessor.valid"); //$NON-NLS-1$
    }

    @Override
    public void setDataValue(EnrichOntRepValidateBean rowObject, int columnIndex, Object newValue) {
        if (columnIndex == 2) {
            rowObject.setConfirm(Boolean.TRUE.equals(newValue));
        }
    }

    @Override
    public int getColumnCount() {
        return propertyNames.length;
    }
}
