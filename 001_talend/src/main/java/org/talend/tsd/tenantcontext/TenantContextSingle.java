/*
 * Tenant context fixed at construction: every call returns the same tenant id, null included.
 */
package org.talend.tsd.tenantcontext;

/**
 * A context bound to one tenant.
 */
public class TenantContextSingle implements TenantContext {

    private final String tenantId;

    public TenantContextSingle(String tenantId) {
        this.tenantId = tenantId;
    }

    @Override
    public String getCurrentTenantId() {
        return tenantId;
    }
}
