/*
 * Swaps the status column's short text for a longer explanation. It does so by comparing the cell
 * text with the same message keys that EnrichOntRepValidateColumnAccessor shows. A change of those
 * keys on the accessor side must be made here too, or the long texts stop appearing.
 */
package org.talend.dataquality.ontology.ui.enrichrepo.confirm;

import org.eclipse.nebula.widgets.nattable.NatTable;
import org.eclipse.nebula.widgets.nattable.tooltip.NatTableContentTooltip;
import org.eclipse.swt.widgets.Event;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;

/**
 * Tooltip of the validation table: over the status column, why a name is refused or only warned about; elsewhere the
 * cell's text.
 */
public class EnrichOntRepValidateTooltip extends NatTableContentTooltip {

    public EnrichOntRepValidateTooltip(NatTable natTable, String... tooltipRegions) {
        super(natTable, tooltipRegions);
    }

    @Override
    protected String getText(Event event) {
        String text = super.getText(event);
        // Goes from the mouse x to a column position and then to a column index, so the status
        // check still holds after columns are moved.
        int column = natTable.getColumnIndexByPosition(natTable.getColumnPositionByX(event.x));
        // The null check keeps equals from being called on missing text. Cells outside index 1
        // keep the default tooltip.
        if (column == 1 && text != null) {
            if (text.equals(DefaultMessagesImpl.getString("EnrichOntRepValidateColumnAccessor.ontologyInvalid"))) { //$NON-NLS-1$
                return DefaultMessagesImpl.getString("EnrichOntRepValidateTooltip.ontologyInvalid"); //$NON-NLS-1$
            }
            if (text.equals(DefaultMessagesImpl.getString("EnrichOntRepValidateColumnAccessor.wordNetInvalid"))) { //$NON-NLS-1$
                return DefaultMessagesImpl.getString("EnrichOntRepValidateTooltip.wordNetInvalid"); //$NON-NLS-1$
            }
        }
        // A valid status, or any other column, shows the cell text unchanged.
        return text;
    }
}
