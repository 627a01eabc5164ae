package org.talend.trr.runtime;

import java.util.UUID;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A rule as read from a rules bundle (rules.json): its identity, its expression in the expression
 * language, and whether it can run.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Rule {

    private UUID id;

    private String name;

    private String advancedExpression;

    /** False for a rule that can no longer run, for instance after a semantic type it uses was removed. */
    private boolean viable = true;

    public Rule() {
    }

    public Rule(UUID id, String name, String advancedExpression) {
        this.id = id;
        this.name = name;
        this.advancedExpression = advancedExpression;
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAdvancedExpression() {
        return advancedExpression;
    }

    public void setAdvancedExpression(String advancedExpression) {
        this.advancedExpression = advancedExpression;
    }

    public boolean isViable() {
        return viable;
    }

    public void setViable(boolean viable) {
        this.viable = viable;
    }
}
