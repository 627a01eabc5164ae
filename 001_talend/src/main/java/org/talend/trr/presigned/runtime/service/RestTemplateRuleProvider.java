package org.talend.trr.presigned.runtime.service;

import java.nio.file.Path;

import org.talend.trr.runtime.service.RuleProvider;
import org.talend.tsd.maven.connector.resttemplate.service.RestTemplateArtifactService;
import org.talend.tsd.tenantcontext.TenantContextSingle;

/**
 * RuleProvider whose artifact service is the RestTemplate-based one; it adds no behavior beyond
 * narrowing the constructor argument types.
 */
public class RestTemplateRuleProvider extends RuleProvider {

    /**
     * RuleProvider Constructor.
     *
     * @param tenantContext the context containing the tenant id
     * @param artifactService the dependencies artifact service
     * @param extractFolder the location where dependencies are extracted
     */
    public RestTemplateRuleProvider(TenantContextSingle tenantContext, RestTemplateArtifactService artifactService,
            Path extractFolder) {
        super(tenantContext, artifactService, extractFolder);
    }
}
