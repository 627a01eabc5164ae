package org.talend.dataquality.ontology.ui.enrichrepo.confirm;

import java.util.Map;

import org.talend.dataquality.ontology.ui.enrichrepo.EnrichActionDisplayName;

/**
 * One row of the validation table: the action chosen for a column, its validation status (keys WORDNET_VALID and
 * ONTOLOGY_VALID) and whether the user confirms it.
 */
public class EnrichOntRepValidateBean {

    private EnrichActionDisplayName enrichActionDispalyName;

    private Map<String, Boolean> statusMap;

    private boolean confirm;

    private Integer columIndex;

    public EnrichActionDisplayName getEnrichActionDispalyName() {
        return enrichActionDispalyName;
    }

    public void setEnrichActionDispalyName(EnrichActionDisplayName enrichActionDispalyName) {
        this.enrichActionDispalyName = enrichActionDispalyName;
    }

    public Map<String, Boolean> getStatusMap() {
        return statusMap;
    }

    public void setStatusMap(Map<String, Boolean> statusMap) {
        this.statusMap = statusMap;
    }

    public boolean isConfirm() {
        return confirm;
    }

    public void setConfirm(boolean confirm) {
        this.confirm = confirm;
    }

    public Integer getColumIndex() {
        return columIndex;
    }

    public void setColumIndex(Integer columIndex) {
        this.columIndex = columIndex;
    }
}
