// Stand-in for the Talend DQ semantic library's settings (org.talend.dataquality.semantic.api.SemanticProperties).
package org.talend.dataquality.semantic.api;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.dataquality.semantic.model.DQCategory;

import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Where the dictionaries lie: the index folder, holding the shared categories.json and one folder
 * per opened dictionary (each with its own categories.json).
 */
public class SemanticProperties {

    static final String CATEGORIES_FILE = "categories.json";

    private final Path indexFolder;

    public SemanticProperties(String indexFolder) {
        this.indexFolder = Paths.get(indexFolder);
    }

    public Path getIndexFolder() {
        return indexFolder;
    }

    /**
     * @return the categories of the folder's categories.json by name, none when there is no file
     */
    static Map<String, DQCategory> readCategories(Path folder) {
        Map<String, DQCategory> categories = new LinkedHashMap<>();
        File file = folder.resolve(CATEGORIES_FILE).toFile();
        if (file.isFile()) {
            try {
                for (DQCategory category : new ObjectMapper().readValue(file, DQCategory[].class)) {
                    categories.put(category.getName(), category);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return categories;
    }
}
