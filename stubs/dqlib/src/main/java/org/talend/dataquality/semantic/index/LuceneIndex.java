// Stand-in for the DQ semantic library's Lucene index base: holds the index location and its search mode.
package org.talend.dataquality.semantic.index;

import java.net.URI;

public class LuceneIndex {

    protected final URI indexPath;

    protected final DictionarySearchMode searchMode;

    public LuceneIndex(URI indexPath, DictionarySearchMode searchMode) {
        this.indexPath = indexPath;
        this.searchMode = searchMode;
    }
}
