/*
 * Creates a single RuleProvider when constructed, extracting into a new subfolder of rootFolder
 * named by randomFolderNameProvider, and getRuleProvider returns that same instance on every call.
 */
package org.talend.trr.runtime.config;

import java.nio.file.Path;

import org.talend.trr.runtime.service.RuleProvider;
import org.talend.tsd.maven.connector.service.ArtifactService;
import org.talend.tsd.tenantcontext.TenantContext;
import org.talend.tsd.utils.RandomFolderNameProvider;

public class RuleProviderConfig {

    /** Rule Provider. */
    private final RuleProvider ruleProvider;

    public RuleProviderConfig(TenantContext tenantContext, Path rootFolder, RandomFolderNameProvider randomFolderNameProvider, ArtifactService artifactService) {
       // Without an explicit cache setting, the provider is built with CacheConfig.NO_CACHE.
       this(tenantContext, rootFolder, randomFolderNameProvider, artifactService, CacheConfig.NO_CACHE);
    }

    public RuleProviderConfig(TenantContext tenantContext, Path rootFolder, RandomFolderNameProvider randomFolderNameProvider, ArtifactService artifactService, CacheConfig cacheConfig) {
        // A folder name is drawn once per config, so configs sharing a root folder get separate
        // subfolders as long as the name provider returns distinct names.
        Path extractFolder = rootFolder.resolve(randomFolderNameProvider.newName());
        ruleProvider = new RuleProvider(tenantContext, artifactService, extractFolder, cacheConfig);
    }

    public RuleProvider getRuleProvider() {
        return ruleProvider;
    }
}
