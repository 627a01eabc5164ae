/*
 * Builds paths for new subfolders under a base by appending a random UUID name; no directory is
 * created.
 */
package org.talend.tsd.utils;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public class RandomFolderNameProvider {
    public Path newOne(String basePath) {
        return newOne(Paths.get(basePath));
    }

    public Path newOne(Path basePath) {
        return basePath.resolve(newName());
    }

    public String newName() {
        return UUID.randomUUID().toString();
    }
}
