/*
 * Dictionary provider whose artifact service must be the RestTemplate one; all loading and caching
 * is inherited.
 */
package org.talend.tsd.dictionary.provider.service;

import org.talend.dataquality.semantic.api.DeletableDictionarySnapshotOpener;
import org.talend.tsd.dictionary.provider.config.DictionaryProviderProperties;
import org.talend.tsd.maven.connector.resttemplate.service.RestTemplateArtifactService;

/**
 * Dictionary provider fetching the semantic bundles over HTTP through presigned URLs.
 */
public class RestTemplateDictionaryProvider extends CachedDictionaryProvider {

    public RestTemplateDictionaryProvider(RestTemplateArtifactService artifactService,
            DictionaryProviderProperties properties, IndexFolderProvider indexFolderProvider,
            DeletableDictionarySnapshotOpener dictionarySnapshotOpener) {
        // Hands all four collaborators unchanged to CachedDictionaryProvider, adding no state of
        // its own.
        super(artifactService, properties, indexFolderProvider, dictionarySnapshotOpener);
    }
}
