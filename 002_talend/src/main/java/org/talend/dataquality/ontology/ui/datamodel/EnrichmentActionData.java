/*
 * Wraps an EnrichActionDisplayName as an ISemanticData cell value for the action row; its content
 * and toString are both the display name's rendered sentence.
 */
package org.talend.dataquality.ontology.ui.datamodel;

import org.talend.dataquality.ontology.ui.enrichrepo.EnrichActionDisplayName;

public class EnrichmentActionData implements ISemanticData {

    private EnrichActionDisplayName actionDisplayName = null;

    public EnrichmentActionData(EnrichActionDisplayName actionDisplayName){
        this.actionDisplayName = actionDisplayName;
    }
    @Override
    public ISemanticData clone() {
        // The copy holds the same display-name object; EnrichActionDisplayName has only getters,
        // so nothing reachable from here can change it.
        return new EnrichmentActionData(actionDisplayName);
    }

    @Override
    public String getContent() {
        // The sentence is rendered on every call rather than stored.
        return actionDisplayName.toString();
    }
    
    @Override
    public String toString() {
        return getContent();
    }
    
    public EnrichActionDisplayName getActionDisplayName() {
        return actionDisplayName;
    }

    public void setActionDisplayName(EnrichActionDisplayName actionDisplayName) {
        this.actionDisplayName = actionDisplayName;
    }
    
    @Override
    public void setTextFieldValue(boolean textAsValue) {
        //no usage
    }
}
