/*
 * Data provider for the top rows; its row headers name the category, semantics and action rows.
 */
package org.talend.dataquality.ontology.ui.enrichrepo;

import java.util.List;

import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.i18n.DefaultMessagesImpl;
import org.talend.dataquality.ontology.ui.mapping.dataprovider.AbstractTalendRowWithTextDataProvider;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

public class EnrichOntRepoDataProvider extends AbstractTalendRowWithTextDataProvider {

    /**
     * Constructor.
     * 
     * @param inputDataTop
     * @param enrichOntRepoColumnAccessor
     */
    public EnrichOntRepoDataProvider(List<ISemanticDiscoveryBean<Integer, ISemanticData>> inputDataTop,
            EnrichOntRepoColumnAccessor enrichOntRepoColumnAccessor) {
        super(inputDataTop, enrichOntRepoColumnAccessor);
    }

    @Override
    public String getRowHeaderText(int rowIndex) {
        // Headers depend on the inherited countRowsOnFirstTable counter, which must equal the row
        // index. Rows asked for in the order 0, 1, 2 get the three headers and leave the counter
        // at 3. Any other call resets it to 0 and returns null, so after a full pass the next
        // request for row 0 gets null once before the headers start again.
        if (rowIndex == 0 && countRowsOnFirstTable == 0) {
            countRowsOnFirstTable++;
            return DefaultMessagesImpl.getString("EnrichOntRepoDataProvider.CategoryRowHeader");//$NON-NLS-1$
        } else if (rowIndex == 1 && countRowsOnFirstTable == 1) {
            countRowsOnFirstTable++;
            return DefaultMessagesImpl.getString("EnrichOntRepoDataProvider.SemanticsRowHeader");//$NON-NLS-1$
        } else if (rowIndex == 2 && countRowsOnFirstTable == 2) {
            countRowsOnFirstTable++;
            return DefaultMessagesImpl.getString("EnrichOntRepoDataProvider.ActionRowHeader");//$NON-NLS-1$
        } else {
            countRowsOnFirstTable = 0;
            return null;
        }
    }
}
