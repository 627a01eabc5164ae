package org.talend.trr.runtime.model;

import java.util.EnumSet;
import java.util.Set;

/**
 * A variable an expression reads from outside, and where it is read: in a condition, or in the
 * value the rule gives (action).
 */
public class Variable {

    public enum UseContext {
        CONDITION,
        ACTION
    }

    private final String name;

    private final Set<UseContext> usedIn = EnumSet.noneOf(UseContext.class);

    public Variable(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Set<UseContext> getUsedIn() {
        return usedIn;
    }

    public Variable usedIn(UseContext useContext) {
        usedIn.add(useContext);
        return this;
    }
}
