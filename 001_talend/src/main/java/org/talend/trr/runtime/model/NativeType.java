package org.talend.trr.runtime.model;

/**
 * The types of values known without a semantic dictionary.
 */
public enum NativeType {
    STRING,
    BOOLEAN,
    INTEGER,
    DECIMAL,
    DATE,
    TIME,
    DATETIME
}
