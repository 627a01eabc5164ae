/*
 * Bundles a list of cell values, the pre-processing steps tied to them and a ColumnMetadata into
 * one serializable value. Instances come only from the nested builder: its setters either fill the
 * builder's own lists or pass straight through to a ColumnMetadataBuilder, and build() turns that
 * metadata builder into a ColumnMetadata before handing all three parts to the private
 * constructor. Equality covers all three parts.
 */
package org.talend.dataquality.magicfill.model.position;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata.ColumnMetadataBuilder;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessType;

public class Column implements Serializable {

    private final List<String> values;

    private final List<PreProcessType> preProcessTypeList;

    private final ColumnMetadata metadata;

    /**
     * Stores the lists it receives without copying; the builder is the only caller, so whatever
     * lists the builder holds at build() time become part of this column.
     */
    private Column(List<PreProcessType> preProcessTypeList, ColumnMetadata metadata, List<String> values) {
        this.preProcessTypeList = preProcessTypeList;
        this.metadata = metadata;
        this.values = values;
    }

    public static ColumnBuilder newBuilder() {
        return new ColumnBuilder();
    }

    /**
     * Reuses the caller's metadata builder instead of a fresh one, so metadata setters called on
     * the returned ColumnBuilder change that shared builder, and anything the caller set on it
     * beforehand carries into the built column.
     */
    public static ColumnBuilder newBuilder(ColumnMetadataBuilder metadataBuilder) {
        return new ColumnBuilder(metadataBuilder);
    }

    public ColumnMetadata getMetadata() {
        return metadata;
    }

    public List<PreProcessType> getPreProcessTypeList() {
        return preProcessTypeList;
    }

    public List<String> getValues() {
        return values;
    }

    @Override
    public String toString() {
        // Output looks like JSON but leaves the values out; each pre-process type is shown by its
        // enum name in quotes inside List's bracketed form, so two types A and B give "pre-process
        // type":["A", "B"].
        return "\"Column\": {" + metadata + ",\"pre-process type\":" + preProcessTypeList.stream().map(e -> "\"" + e.name() + '"')
                .collect(Collectors.toList()) + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Column otherColumn = (Column) o;
        // Relies on ColumnMetadata.equals, which ignores some metadata fields, so two columns can
        // be equal while their metadata differ in those fields. Both lists must be non-null here,
        // and hashCode uses the same three parts so equal columns hash alike.
        return values.equals(otherColumn.values) && preProcessTypeList.equals(otherColumn.preProcessTypeList)
                && metadata.equals(otherColumn.metadata);
    }

    @Override
    public int hashCode() {
        return Objects.hash(values, preProcessTypeList, metadata);
    }

    /**
     * Builder for the Column Object
     */
    public final static class ColumnBuilder {

        private ColumnMetadataBuilder metadataBuilder;
        private List<PreProcessType> preProcessTypeList;
        private List<String> values;

        private ColumnBuilder() {
            metadataBuilder = ColumnMetadata.newBuilder();
            preProcessTypeList = new ArrayList<>();
            values = new ArrayList<>();
        }

        private ColumnBuilder(ColumnMetadataBuilder metadataBuilder) {
            this.metadataBuilder = metadataBuilder;
            this.preProcessTypeList = new ArrayList<>();
            values = new ArrayList<>();
        }

        public ColumnBuilder setValues(List<String> values) {
            // Copies the given list, so later changes to the caller's list don't reach the built
            // column; the pre-process list below is kept by reference instead.
            this.values = new ArrayList<>(values);
            return this;
        }

        public ColumnBuilder setPreProcessTypeList(List<PreProcessType> preProcessTypeList) {
            this.preProcessTypeList = preProcessTypeList;
            return this;
        }

        public ColumnBuilder isPreProcessedColumn(boolean isPreProcessedColumn) {
            metadataBuilder.isPreProcessedColumn(isPreProcessedColumn);
            return this;
        }

        public ColumnBuilder setColumnId(int columnId) {
            metadataBuilder.setColumnId(columnId);
            return this;
        }

        public ColumnBuilder setDataType(String dataType) {
            metadataBuilder.setDataType(dataType);
            return this;
        }

        public ColumnBuilder setSemanticType(String semanticType) {
            metadataBuilder.setSemanticType(semanticType);
            return this;
        }

        public ColumnBuilder setPattern(Pair<String, Locale> pattern) {
            metadataBuilder.setPattern(pattern);
            return this;
        }

        public ColumnBuilder withOriginalMetadata(ColumnMetadata originalColumnMetadata) {
            metadataBuilder.withOriginalMetadata(originalColumnMetadata);
            return this;
        }

        public ColumnBuilder withFrequentPatterns(List<String> frequentPatterns) {
            metadataBuilder.withFrequentPatterns(frequentPatterns);
            return this;
        }

        public Column build() {
            // Each call builds a fresh ColumnMetadata from the builder's current settings, but the
            // value and pre-process lists are the builder's own, so two columns built from one
            // builder without resetting them share those lists.
            ColumnMetadata metadata = metadataBuilder.build();
            return new Column(preProcessTypeList, metadata, values);
        }

    }

}
