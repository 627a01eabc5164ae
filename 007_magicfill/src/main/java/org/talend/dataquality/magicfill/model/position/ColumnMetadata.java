/*
 * Describes one column: its id, data type, semantic type, a list of frequent patterns, a date
 * pattern with its locale, whether it came from pre-processing and, optionally, the ColumnMetadata
 * it was derived from. Values are set once, either through the public constructor or through the
 * nested builder, whose fields start at defaults and are handed to the constructor by build().
 * Equality and hashing look only at the id, the two types and the frequent patterns.
 */
package org.talend.dataquality.magicfill.model.position;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import org.apache.commons.lang3.tuple.Pair;
import org.talend.dataquality.statistics.type.DataTypeEnum;

/**
 * This metadata object stores the new metadata attached to a certain End Function.
 * <p>
 * So, the datatype, the pattern, the semantictype of each column is described in this object.
 */
public class ColumnMetadata implements Serializable {

    private final boolean isPreProcessedColumn;

    private final int columnId;

    private final String dataType;

    private final String semanticType;

    private final List<String> frequentPatterns;

    private final Pair<String, Locale> datePattern;

    /**
     * Points to the metadata this one was derived from, which lets entries form a chain; the
     * builder leaves it null unless withOriginalMetadata is called.
     */
    private final ColumnMetadata originalColumnMetadata;

    public ColumnMetadata(boolean isPreProcessedColumn, int columnId, String dataType, String semanticType,
            List<String> frequentPatterns, Pair<String, Locale> datePattern, ColumnMetadata originalColumnMetadata) {
        this.isPreProcessedColumn = isPreProcessedColumn;
        this.columnId = columnId;
        this.dataType = dataType;
        this.semanticType = semanticType;
        this.frequentPatterns = frequentPatterns;
        this.datePattern = datePattern;
        this.originalColumnMetadata = originalColumnMetadata;
    }

    public static ColumnMetadataBuilder newBuilder() {
        return new ColumnMetadataBuilder();
    }

    public boolean isPreProcessedColumn() {
        return isPreProcessedColumn;
    }

    public int getColumnId() {
        return columnId;
    }

    public String getDataType() {
        return dataType;
    }

    public String getSemanticType() {
        return semanticType;
    }

    /**
     * Returns the stored list itself, not a copy, so callers that change it change this object and
     * its hash.
     */
    public List<String> getFrequentPatterns() {
        return frequentPatterns;
    }

    public ColumnMetadata getOriginalColumnMetadata() {
        return originalColumnMetadata;
    }

    @Override
    public String toString() {
        // Prints only the id and the two types: id 3, data type "STRING" and semantic type "" give
        // "Metadata": {"id":3,"dataType": "STRING","semanticType": ""}; patterns, the date pattern
        // and the origin are left out.
        return "\"Metadata\": {\"id\":" + columnId + ",\"dataType\": \"" + dataType + "\",\"semanticType\": \"" + semanticType
                + "\"}";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ColumnMetadata other = (ColumnMetadata) o;
        // isPreProcessedColumn, datePattern and originalColumnMetadata take no part, so a
        // pre-processed copy with the same id, types and patterns equals its source. dataType and
        // semanticType must be non-null here; the builder's defaults of "" keep them so unless a
        // setter is given null.
        return columnId == other.columnId && dataType.equals(other.dataType) && semanticType.equals(other.semanticType)
                && frequentPatterns.equals(other.frequentPatterns);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnId, dataType, semanticType, frequentPatterns);
    }

    public Pair<String, Locale> getDatePattern() {
        return datePattern;
    }

    /**
     * Builder of the ColumnMetadata.
     */
    public final static class ColumnMetadataBuilder {

        /**
         * Defaults used when a setter is never called: not pre-processed, id 0, empty type
         * strings, no patterns, no origin, and a date pattern of "" with a null locale.
         */
        private boolean isPreProcessedColumn = false;
        private int columnId;
        private String dataType = "";
        private String semanticType = "";
        private List<String> frequentPatterns = new ArrayList<>();
        private ColumnMetadata originalColumnMetadata;
        private Pair<String, Locale> pattern = Pair.of("", null);

        private ColumnMetadataBuilder() {
        }

        public ColumnMetadataBuilder isPreProcessedColumn(boolean isPreProcessedColumn) {
            this.isPreProcessedColumn = isPreProcessedColumn;
            return this;

        }

        public ColumnMetadataBuilder setColumnId(int columnId) {
            this.columnId = columnId;
            return this;
        }

        public ColumnMetadataBuilder setDataType(String dataType) {
            this.dataType = dataType;
            return this;
        }

        public ColumnMetadataBuilder setDataType(DataTypeEnum dataTypeEnum) {
            // Stores the enum constant's name, so setDataType(x) and setDataType(x.name()) give
            // the same result.
            return setDataType(dataTypeEnum.name());
        }

        public ColumnMetadataBuilder setSemanticType(String semanticType) {
            this.semanticType = semanticType;
            return this;
        }

        public ColumnMetadataBuilder withOriginalMetadata(ColumnMetadata originalColumnMetadata) {
            this.originalColumnMetadata = originalColumnMetadata;
            return this;
        }

        public ColumnMetadataBuilder withFrequentPatterns(List<String> frequentPatterns) {
            // Appends rather than replaces: calling it with [a] and then with [b] leaves [a, b],
            // and duplicates are kept.
            this.frequentPatterns.addAll(frequentPatterns);
            return this;
        }

        public ColumnMetadataBuilder setPattern(Pair<String, Locale> pattern) {
            this.pattern = pattern;
            return this;
        }

        /**
         * The built object keeps the builder's frequentPatterns list itself, so patterns added to
         * this builder after build() also appear in metadata already built; the value given to
         * setPattern becomes the date pattern.
         */
        public ColumnMetadata build() {
            return new ColumnMetadata(isPreProcessedColumn, columnId, dataType, semanticType, frequentPatterns, pattern,
                    originalColumnMetadata);
        }

    }

}
