/*
 * Looks up a rule for the current tenant by id or name within a given version, downloading and
 * parsing the tenant's rules artifact on each uncached lookup. The UUID and String getRule
 * overloads go through a Caffeine loading cache whose loader is the RuleIdentifier overload, which
 * in turn calls findRule. findRule extracts the artifact into a fresh subfolder of extractFolder,
 * reads rules.json as an array of rules and removes the subfolder afterwards.
 */
package org.talend.trr.runtime.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.trr.runtime.Rule;
import org.talend.trr.runtime.config.CacheConfig;
import org.talend.trr.runtime.model.RuleIdentifier;
import org.talend.tsd.maven.connector.domain.ArtifactDetails;
import org.talend.tsd.maven.connector.service.ArtifactService;
import org.talend.tsd.tenantcontext.TenantContext;

/**
 * Implements access to rules of given tenant.
 * Rules can be retrieved by identifier, name and version.
 */
public class RuleProvider {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private final ArtifactService artifactService;

    private final TenantContext tenantContext;

    private final Path extractFolder;

    private final ObjectMapper objectMapper = new ObjectMapper();

    /**
     * Keyed by id or name plus version; an empty Optional is a value like any other, so a lookup
     * that found nothing is cached as well.
     */
    private final LoadingCache<RuleIdentifier, Optional<Rule>> cache;

    public RuleProvider(TenantContext tenantContext, ArtifactService artifactService, Path extractFolder) {
        this(tenantContext, artifactService, extractFolder, CacheConfig.NO_CACHE);
    }

    public RuleProvider(TenantContext tenantContext, ArtifactService artifactService, Path extractFolder,
            CacheConfig cacheConfig) {
        this.tenantContext = tenantContext;
        this.artifactService = artifactService;
        this.extractFolder = extractFolder;
        // A null cache config falls back to CacheConfig.NO_CACHE, so the cache is always built.
        cacheConfig = cacheConfig == null ? CacheConfig.NO_CACHE : cacheConfig;
        cache = Caffeine.newBuilder() //
                .recordStats()
                .maximumSize(cacheConfig.getMaximumSize())
                .expireAfterAccess(cacheConfig.getDuration(), cacheConfig.getDurationUnit()) //
                .build(this::getRule);
    }

    /**
     * The id takes precedence: the name is used only when the id is null. Either is compared
     * against the rules of the requested version.
     */
    public Optional<Rule> getRule(RuleIdentifier ruleIdentifier) {
        if (ruleIdentifier.getId() != null) {
            return findRule(r -> r.getId().equals(ruleIdentifier.getId()), ruleIdentifier.getVersion());
        }
        return findRule(r -> r.getName().equals(ruleIdentifier.getName()), ruleIdentifier.getVersion());
    }

    public Optional<Rule> getRule(UUID ruleId, Long version) {
        return cache.get(new RuleIdentifier(ruleId, version));
    }

    public Optional<Rule> getRule(String ruleName, Long version) {
        return cache.get(new RuleIdentifier(ruleName, version));
    }

    private Optional<Rule> findRule(Predicate<Rule> predicate, Long version) {
        String tenantId = tenantContext.getCurrentTenantId();
        ArtifactDetails artifactDetails = new ArtifactDetails(tenantId, "rules", version);
        // A random folder name keeps concurrent lookups from extracting into the same place.
        Path targetFolder = extractFolder.resolve(UUID.randomUUID().toString());
        final Optional<Rule> rule;
        try {
            artifactService.getAndExtract(artifactDetails, targetFolder);
            File ruleFile = targetFolder.resolve("rules.json").toFile();
            Rule[] rules = objectMapper.readValue(ruleFile, Rule[].class);
            // Only the first rule matching the predicate is returned, and an empty Optional when
            // none match.
            rule = Arrays.stream(rules).filter(predicate).findFirst();
        } catch (IOException e) {
            log.warn("Unexpected error when getting and reading rules.json", e);
            // Read or extraction failures are rethrown unchecked, which keeps the getRule methods
            // free of checked exceptions.
            throw new RuntimeException("An error occurred while trying to retrieve the rule.", e);
        } finally {
            // Runs on success and failure alike, so deletion is attempted after every lookup.
            deletePath(targetFolder);
        }
        return rule;
    }

    private void deletePath(Path path) {
        try {
            FileUtils.deleteDirectory(path.toFile());
        } catch (IOException e) {
            log.error("Failed to delete " + path, e);
        }
    }

}
