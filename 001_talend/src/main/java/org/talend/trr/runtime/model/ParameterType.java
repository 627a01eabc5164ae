package org.talend.trr.runtime.model;

/**
 * How a rule variable gets its value: from a column of the row, or a given value.
 */
public enum ParameterType {
    COLUMN,
    VAL
}
