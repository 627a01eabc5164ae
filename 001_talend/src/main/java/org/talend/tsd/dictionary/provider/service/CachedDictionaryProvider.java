package org.talend.tsd.dictionary.provider.service;

import com.github.benmanes.caffeine.cache.Caffeine;
import com.github.benmanes.caffeine.cache.LoadingCache;
import com.github.benmanes.caffeine.cache.RemovalListener;

import io.prometheus.client.cache.caffeine.CacheMetricsCollector;

import java.nio.file.Path;
import java.nio.file.Paths;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.talend.dataquality.semantic.api.DeletableDictionarySnapshotOpener;
import org.talend.dataquality.semantic.snapshot.DeletableDictionarySnapshot;
import org.talend.tsd.dictionary.provider.config.DictionaryProviderProperties;
import org.talend.tsd.maven.connector.domain.SemanticArtifactDetails;
import org.talend.tsd.maven.connector.service.ArtifactService;
import org.talend.tsd.utils.CacheProperties;

public abstract class CachedDictionaryProvider {

    private final ArtifactService artifactService;

    private final DictionaryProviderProperties properties;

    private final LoadingCache<SemanticArtifactDetails, DeletableDictionarySnapshot> cache;

    private final IndexFolderProvider indexFolderProvider;

    private final DeletableDictionarySnapshotOpener dictionarySnapshotOpener;

    public CachedDictionaryProvider(ArtifactService artifactService, DictionaryProviderProperties properties,
            IndexFolderProvider indexFolderProvider, DeletableDictionarySnapshotOpener dictionarySnapshotOpener) {
        this.artifactService = artifactService;
        this.properties = properties;
        this.dictionarySnapshotOpener = dictionarySnapshotOpener;

        // Runs for every removal cause, including size eviction, access expiry, replacement and
        // clearCache. Every snapshot leaving the cache is therefore deleted.
        RemovalListener<SemanticArtifactDetails, DeletableDictionarySnapshot> removeListener = (key, value,
                cause) -> value.delete();

        CacheProperties cacheProp = properties.getIndexCache();
        CacheProperties.DurationProperty cacheExpiration = cacheProp.getExpiration();
        // Keys are tenant and version. A miss loads through fromMaven, and each read restarts the
        // expiry timer. recordStats is what gives register meaningful hit and miss metrics.
        cache = Caffeine.newBuilder()
                .recordStats()
                .maximumSize(cacheProp.getSize())
                .expireAfterAccess(cacheExpiration.getDuration(), cacheExpiration.getUnit())
                .removalListener(removeListener)
                .build(this::fromMaven);

        this.indexFolderProvider = indexFolderProvider;
    }

    /**
     * Get {@link DeletableDictionarySnapshot} for given tenant id and version
     *
     * @param tenantId the tenant identifier
     * @param version the versions of the dictionaries to get
     * @return the {@link DeletableDictionarySnapshot} for the given tenant
     */
    public DeletableDictionarySnapshot getBy(final @Nonnull String tenantId, final @Nullable Long version) {
        SemanticArtifactDetails artifactDetails = new SemanticArtifactDetails(tenantId, version);
        // bind is called on every lookup, for cache hits as well as fresh loads.
        return cache.get(artifactDetails).bind();
    }

    /**
     * Get {@link DeletableDictionarySnapshot} for given tenant id
     *
     * @param tenantId the tenant identifier
     * @return the {@link DeletableDictionarySnapshot} for the given tenant
     */
    public DeletableDictionarySnapshot getDefault(final @Nonnull String tenantId) {
        return getBy(tenantId, null);
    }

    private DeletableDictionarySnapshot fromMaven(final SemanticArtifactDetails artifactDetails) {
        // The folder name is relative and is resolved under the configured index folder when
        // extracting.
        String dictFolder = indexFolderProvider.nextFolder(artifactDetails);
        retrieveCustomDict(artifactDetails, dictFolder);
        return dictionarySnapshotOpener.openDeletableDictionarySnapshot(dictFolder);
    }

    /**
     * Retrieve custom dictionaries from maven
     *
     * @param artifactDetails artifacts details
     * @param dictFolder definitions folder for dictionaries
     */
    private void retrieveCustomDict(final SemanticArtifactDetails artifactDetails, final String dictFolder) {
        // A null version downloads nothing. The snapshot is then opened from the new folder as it
        // stands.
        if (null != artifactDetails.getVersion()) {
            final Path targetFolder = Paths.get(properties.getIndexFolder(), dictFolder);
            artifactService.getAndExtract(artifactDetails, targetFolder);
        }
    }

    /**
     * Register into Prometheus Collector
     *
     * @param collector Collector instance
     */
    public void register(CacheMetricsCollector collector) {
        // register cache in prometheus
        collector.addCache("tsd.index.cache", cache);
    }

    /**
     * Invalidate all cache entries
     */
    public void clearCache() {
        // Each invalidated entry passes through the removal listener, so all cached snapshots are
        // deleted.
        cache.invalidateAll();
    }
}
