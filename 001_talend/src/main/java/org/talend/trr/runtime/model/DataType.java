package org.talend.trr.runtime.model;

import java.util.List;

import org.talend.trr.runtime.converter.ValueFormat;

/**
 * The type of a column's values, with the formats its numbers are read in when they stand for
 * dates or times.
 */
public class DataType {

    private final NativeType type;

    private final List<ValueFormat> formats;

    public DataType(NativeType type, List<ValueFormat> formats) {
        this.type = type;
        this.formats = formats;
    }

    public NativeType getType() {
        return type;
    }

    public List<ValueFormat> getFormats() {
        return formats;
    }
}
