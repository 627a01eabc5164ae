package org.talend.tsd.dictionary.provider.config;

import org.talend.tsd.utils.CacheProperties;

/**
 * Settings of the dictionary provider: the index folder where dictionaries are extracted, and the
 * cache of opened snapshots.
 */
public class DictionaryProviderProperties {

    private String indexFolder;

    private CacheProperties indexCache = new CacheProperties();

    public DictionaryProviderProperties(String indexFolder) {
        this.indexFolder = indexFolder;
    }

    public String getIndexFolder() {
        return indexFolder;
    }

    public void setIndexFolder(String indexFolder) {
        this.indexFolder = indexFolder;
    }

    public CacheProperties getIndexCache() {
        return indexCache;
    }

    public void setIndexCache(CacheProperties indexCache) {
        this.indexCache = indexCache;
    }
}
