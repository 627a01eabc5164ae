package org.talend.dataquality.magicfill.mapping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Reads a mapping file shipped beside the mappers: one row a line, values separated by ';', the first line naming
 * the columns.
 */
final class MappingFile {

    private MappingFile() {
    }

    static List<String[]> read(String name) {
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(MappingFile.class.getResourceAsStream(name), StandardCharsets.UTF_8))) {
            return reader.lines().filter(line -> !line.isEmpty()).map(line -> line.split(";", -1))
                    .collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** @return the index of a column named in the first row, or -1 */
    static int column(List<String[]> rows, String name) {
        String[] header = rows.get(0);
        for (int i = 0; i < header.length; i++) {
            if (header[i].equalsIgnoreCase(name)) {
                return i;
            }
        }
        return -1;
    }
}
