/*
 * Builds one artifact service from the connector properties at construction and reuses it,
 * together with the temporary folder path, for every rule provider and dictionary provider this
 * object hands out. Each preSignedRuleProvider call only adds a fresh single-tenant context, so
 * providers for different tenants share the same artifact service and extract folder.
 */
package org.talend.trr.presigned.runtime.service;

import java.nio.file.Path;
import java.nio.file.Paths;

import org.talend.tsd.dictionary.provider.config.DictionaryProviderProperties;
import org.talend.tsd.dictionary.provider.config.RestTemplateDictionaryProviderConfig;
import org.talend.tsd.dictionary.provider.service.RestTemplateDictionaryProvider;
import org.talend.tsd.maven.connector.resttemplate.config.RestTemplateConnectorProperties;
import org.talend.tsd.maven.connector.resttemplate.service.RestTemplateArtifactService;
import org.talend.tsd.tenantcontext.TenantContextSingle;

public class RestTemplateRuleProviderConfig {

    /** Dictionary provider config. */
    private final RestTemplateDictionaryProviderConfig dictionaryProviderConfig;

    /** Dependency artifact service. */
    private final RestTemplateArtifactService artifactService;

    /** Temporary folder path configured from properties */
    private final Path temporaryFolder;

    public RestTemplateRuleProviderConfig(RestTemplateConnectorProperties connectorProp) {
        dictionaryProviderConfig = new RestTemplateDictionaryProviderConfig();
        // The artifact service comes from the dictionary provider config, so rule providers and
        // dictionary providers built here resolve artifacts through the same instance.
        artifactService = dictionaryProviderConfig.artifactService(connectorProp);
        temporaryFolder = Paths.get(connectorProp.getTemporaryRepoFolder());
    }

    public RestTemplateRuleProvider preSignedRuleProvider(String tenantId) {
        // A new context per call; nothing tenant-specific is kept on this object.
        TenantContextSingle tenantContext = new TenantContextSingle(tenantId);
        return new RestTemplateRuleProvider(tenantContext, artifactService, temporaryFolder);
    }

    public RestTemplateDictionaryProvider dictionaryProvider(DictionaryProviderProperties providerProp) {
        // Passes the shared artifact service, so only providerProp differs between dictionary
        // providers built from one config.
        return dictionaryProviderConfig.build(artifactService, providerProp);
    }
}
