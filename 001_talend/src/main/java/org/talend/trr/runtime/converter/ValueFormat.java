package org.talend.trr.runtime.converter;

/**
 * How a number stands for a date, a time or a date-time.
 */
public enum ValueFormat {
    MILLIS_SINCE_EPOCH,
    DAYS_SINCE_EPOCH,
    MILLIS_SINCE_DAYS_START,
    SECONDS_SINCE_DAYS_START
}
