package org.talend.dataquality.statistics.type;

/**
 * The data types a column's values can be inferred to.
 */
public enum DataTypeEnum {
    BOOLEAN,
    INTEGER,
    DOUBLE,
    STRING,
    DATE,
    TIME,
    EMPTY
}
