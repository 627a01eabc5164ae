/*
 * Checks that CopyDataIndexHelper extracts the given-names Lucene index into java.io.tmpdir. It
 * also checks that a non-empty existing folder is reused and that an empty one is filled again.
 * java.io.tmpdir is redirected to a TemporaryFolder before each test and restored after, so each
 * test starts without an index folder.
 */
package org.talend.dataquality.data.index.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Paths;

import org.apache.lucene.index.DirectoryReader;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.search.TopDocs;
import org.apache.lucene.store.FSDirectory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyDataIndexHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String savedTmpDir;

    @Before
    public void pointTempFolderAtTest() {
        savedTmpDir = System.getProperty("java.io.tmpdir");
        // This must be set before the helper runs, because the extraction target is read from this
        // property, as the expected path shows.
        System.setProperty("java.io.tmpdir", tmp.getRoot().getPath());
    }

    @After
    public void restoreTempFolder() {
        // Restored so that later tests in the same JVM see the normal temporary folder.
        System.setProperty("java.io.tmpdir", savedTmpDir);
    }

    @Test
    public void extractsTheGivenNamesIndexIntoTheTempFolder() throws Exception {
        // The argument plays no part in the target path, as the expected path shows.
        String path = new CopyDataIndexHelper().copyIndexToProject("ignored");
        assertEquals(new File(tmp.getRoot(), "TalendGivenNames_index_lucene8").getPath(), path);
        try (DirectoryReader reader = DirectoryReader.open(FSDirectory.open(Paths.get(path)))) {
            TopDocs hits = new IndexSearcher(reader).search(new TermQuery(new Term("name", "marie")), 5);
            // Exactly one document has the term marie in name, and its country is FR.
            assertEquals(1, hits.totalHits.value);
            assertEquals("FR", reader.document(hits.scoreDocs[0].doc).get("country"));
        }
    }

    @Test
    public void anExistingIndexFolderIsReused() throws Exception {
        File existing = tmp.newFolder("TalendGivenNames_index_lucene8");
        assertTrue(new File(existing, "kept").createNewFile());
        new CopyDataIndexHelper().copyIndexToProject("ignored");
        // Only the marker file remains, so nothing was extracted into the non-empty folder.
        assertEquals(1, existing.list().length);
    }

    @Test
    public void anEmptyIndexFolderIsExtractedAgain() throws Exception {
        File existing = tmp.newFolder("TalendGivenNames_index_lucene8");
        new CopyDataIndexHelper().copyIndexToProject("ignored");
        // An empty folder counts as missing, and the index is extracted into it.
        assertTrue(existing.list().length > 0);
    }
}
