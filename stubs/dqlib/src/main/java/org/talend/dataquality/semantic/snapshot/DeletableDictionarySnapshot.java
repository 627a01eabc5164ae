// Stand-in for the Talend DQ semantic library's deletable snapshot (org.talend.dataquality.semantic.snapshot).
package org.talend.dataquality.semantic.snapshot;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Stream;

import org.talend.dataquality.semantic.model.DQCategory;

/**
 * A snapshot opened from a dictionary folder, which delete() removes from disk.
 */
public class DeletableDictionarySnapshot extends DictionarySnapshot {

    private final Path folder;

    public DeletableDictionarySnapshot(Map<String, DQCategory> metadata, Path folder) {
        super(metadata);
        this.folder = folder;
    }

    /**
     * @return this snapshot, for one more use
     */
    public DeletableDictionarySnapshot bind() {
        return this;
    }

    public void delete() {
        if (!Files.exists(folder)) {
            return;
        }
        try (Stream<Path> paths = Files.walk(folder)) {
            paths.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
