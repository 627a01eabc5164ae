/*
 * Lists the enrichment actions with their display text. The non-selectable entries are dashed
 * group headings that EnrichActionBean never offers, and declaration order is the order in which
 * actions are offered.
 */
package org.talend.dataquality.ontology.ui.enrichrepo;

public enum EnrichActionEnum {
    DO_NOTHING("Do nothing", true),
    CATEGORY_ADD_ATTRIBUTES("------Add as new attributes------", false),
    ADD_COLNAME_AS_NEW_ATTR("Add column name as new attribute", true),
    ADD_MEANING_AS_NEW_ATTR("Add category as new attribute", true),
    CATEGORY_ADD_SYNONYMS("--------Add as synonyms--------", false),
    ADD_COLNAME_AS_SYN("Add column name as synonym of related attribute", true),
    ADD_MEANING_AS_SYN("Add category as synonym of related attribute", true),
    ADD_BOTH_AS_SYN("Add column name and category as synonyms of related attribute", true);

    private final String name;
    /**
     * False only for the two heading entries.
     */
    private final boolean selectable;

    private EnrichActionEnum(String displayName, boolean selectable) {
        this.name = displayName;
        this.selectable = selectable;
    }

    /**
     * Returns the display text, not the constant identifier that name() gives.
     */
    public String getName() {
        return name;
    }

    public boolean isSelectable() {
        return selectable;
    }

    @Override
    public String toString() {
        return name;
    }
}
