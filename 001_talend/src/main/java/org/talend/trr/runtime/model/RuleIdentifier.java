/*
 * Value object naming one rule by UUID or by name, plus an optional bundle version, with equality
 * over all three fields so it can key maps and caches.
 */
package org.talend.trr.runtime.model;

import java.util.Objects;
import java.util.UUID;

/**
 * Identifies a rule by id or by name, in a version of the rules bundle (null for the latest).
 */
public class RuleIdentifier {

    private final UUID id;

    private final String name;

    private final Long version;

    public RuleIdentifier(UUID id, Long version) {
        this(id, null, version);
    }

    public RuleIdentifier(String name, Long version) {
        this(null, name, version);
    }

    /**
     * The public constructors set exactly one of id and name; the other stays null.
     */
    private RuleIdentifier(UUID id, String name, Long version) {
        this.id = id;
        this.name = name;
        this.version = version;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Long getVersion() {
        return version;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof also rejects null and lets subclasses compare equal on the same fields.
        if (!(o instanceof RuleIdentifier)) {
            return false;
        }
        RuleIdentifier other = (RuleIdentifier) o;
        return Objects.equals(id, other.id) && Objects.equals(name, other.name) && Objects.equals(version, other.version);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, version);
    }
}
