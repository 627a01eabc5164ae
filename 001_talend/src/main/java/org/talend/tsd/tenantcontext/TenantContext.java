package org.talend.tsd.tenantcontext;

/**
 * Gives the tenant whose bundles are fetched.
 */
public interface TenantContext {

    String getCurrentTenantId();
}
