/*
 * Enrichment outcomes, each pairing an ok flag with a display label; only SUCCESS is ok, FAIL and
 * DUPLICATE are not.
 */
package org.talend.dataquality.ontology.enrichment;

public enum EnrichStateEnum {
    SUCCESS(true, "ok"),
    FAIL(false, "Fail"),
    DUPLICATE(false, "Duplicate");

    private final boolean ok;

    private final String state;

    EnrichStateEnum(boolean ok, String state) {
        this.ok = ok;
        this.state = state;
    }

    public boolean isOk() {
        return ok;
    }

    public String getState() {
        return state;
    }
}
