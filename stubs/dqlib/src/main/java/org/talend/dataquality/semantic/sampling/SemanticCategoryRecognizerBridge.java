// Stand-in for the DQ semantic library's SemanticCategoryRecognizerBridge: infers each column's semantic categories from sampled values with a small dictionary.
package org.talend.dataquality.semantic.sampling;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.dataquality.semantic.model.DQCategory;

import com.fasterxml.jackson.databind.ObjectMapper;

public class SemanticCategoryRecognizerBridge {

    private static final List<DQCategory> DICTIONARY = readDictionary();

    private final List<Object[]> records;

    private final Map<Integer, List<SemanticCategory>> semanticCategory = new HashMap<Integer, List<SemanticCategory>>();

    private volatile long recordCursor;

    private volatile boolean stopRequested;

    public SemanticCategoryRecognizerBridge(List<Object[]> records) {
        this.records = records;
    }

    private static List<DQCategory> readDictionary() {
        try (InputStream in = SemanticCategoryRecognizerBridge.class.getResourceAsStream("categories.json")) {
            return Arrays.asList(new ObjectMapper().readValue(in, DQCategory[].class));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Counts, per column, the values of each dictionary category; a category's frequency is its share of the records
     * read, in percent. The categories of a column come by decreasing frequency.
     */
    public void inferSemanticCategories() {
        Map<Integer, long[]> counts = new HashMap<Integer, long[]>();
        recordCursor = 0;
        for (Object[] record : records) {
            if (stopRequested) {
                break;
            }
            for (int column = 0; column < record.length; column++) {
                long[] columnCounts = counts.computeIfAbsent(column, c -> new long[DICTIONARY.size()]);
                String value = record[column] == null ? null : String.valueOf(record[column]);
                for (int c = 0; c < DICTIONARY.size(); c++) {
                    if (DICTIONARY.get(c).isValid(value)) {
                        columnCounts[c]++;
                    }
                }
            }
            recordCursor++;
        }
        semanticCategory.clear();
        for (Map.Entry<Integer, long[]> column : counts.entrySet()) {
            List<SemanticCategory> categories = new ArrayList<SemanticCategory>();
            for (int c = 0; c < DICTIONARY.size(); c++) {
                long count = column.getValue()[c];
                if (count > 0) {
                    double frequency = Math.round(count * 10000.0 / recordCursor) / 100.0;
                    categories.add(new SemanticCategory(DICTIONARY.get(c).getName(), DICTIONARY.get(c).getLabel(), count,
                            frequency));
                }
            }
            categories.sort((a, b) -> Double.compare(b.getFrequency(), a.getFrequency()));
            semanticCategory.put(column.getKey(), categories);
        }
    }

    /** The categories found, by column index. */
    public Map<Integer, List<SemanticCategory>> getSemanticCategory() {
        return semanticCategory;
    }

    /** The number of records read so far. */
    public long getRecordCursor() {
        return recordCursor;
    }

    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }
}
