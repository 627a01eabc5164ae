/*
 * Converts a Number into a LocalDate, LocalTime or OffsetDateTime in UTC, reading the number
 * according to an ordered list of ValueFormat values. Each nested subclass passes a per-format
 * function to doConvert, which tries the formats in list order and returns the first non-null
 * result. The list defaults to MILLIS_SINCE_EPOCH alone and can be replaced through withFormats
 * before convert is called.
 */
package org.talend.trr.runtime.converter.date;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.apache.commons.collections.CollectionUtils;
import org.talend.trr.runtime.converter.Converter;
import org.talend.trr.runtime.converter.UnableToConvertException;
import org.talend.trr.runtime.converter.ValueFormat;

public abstract class NumberToDateTimeConverter<T> implements Converter<Number, T> {

    /**
     * Shared by every convert call on this instance; order matters because doConvert stops at the
     * first format that yields a value.
     */
    protected List<ValueFormat> formats = Collections.singletonList(ValueFormat.MILLIS_SINCE_EPOCH);

    /**
     * A null or empty list is ignored, so the previous formats stay in place; otherwise the given
     * list itself is stored, not a copy, and this is returned for chaining.
     */
    public Converter<Number, T> withFormats(List<ValueFormat> formats) {
        if (!CollectionUtils.isEmpty(formats)) {
            this.formats = formats;
        }
        return this;
    }

    protected void checkFormats() throws UnableToConvertException {
        if (CollectionUtils.isEmpty(formats)) {
            throw new UnableToConvertException("at least one format must be provided");
        }
    }

    protected void checkValue(Object value) throws UnableToConvertException {
        if (value == null) {
            throw new UnableToConvertException("empty value");
        }
    }

    /**
     * Formats that the function maps to null are skipped; when every format gives null the
     * no-argument UnableToConvertException is thrown. A DateTimeException raised for an
     * out-of-range value is not caught here and reaches the caller.
     */
    protected T doConvert(Function<ValueFormat, T> convertFct) throws UnableToConvertException {
        return formats.stream().map(convertFct).filter(Objects::nonNull).findFirst()
                .orElseThrow(UnableToConvertException::new);
    }

    public static class NumberToDate extends NumberToDateTimeConverter<LocalDate> {

        @Override
        public LocalDate convert(Number value) throws UnableToConvertException {
            checkValue(value);
            return doConvert(format -> {
                if (format == ValueFormat.DAYS_SINCE_EPOCH) {
                    // Any format other than DAYS_SINCE_EPOCH is read as epoch milliseconds, so 1
                    // as days and 86400000 as millis both give 1970-01-02; fractional parts are
                    // dropped by longValue.
                    return LocalDate.ofEpochDay(value.longValue());
                } else {
                    return Instant.ofEpochMilli(value.longValue()).atOffset(ZoneOffset.UTC).toLocalDate();
                }
            });
        }

    }

    public static class NumberToTime extends NumberToDateTimeConverter<LocalTime> {

        @Override
        public LocalTime convert(Number value) throws UnableToConvertException {
            checkFormats();
            checkValue(value);
            return doConvert(format -> {
                if (format == ValueFormat.MILLIS_SINCE_DAYS_START) {
                    // Milliseconds are scaled to nanoseconds, so 90000 gives 00:01:30; a value
                    // outside one day makes the java.time factory throw.
                    return LocalTime.ofNanoOfDay(value.longValue() * 1_000_000L);
                } else if (format == ValueFormat.SECONDS_SINCE_DAYS_START) {
                    return LocalTime.ofSecondOfDay(value.longValue());
                } else if (format == ValueFormat.MILLIS_SINCE_EPOCH) {
                    return Instant.ofEpochMilli(value.longValue()).atOffset(ZoneOffset.UTC).toLocalTime();
                } else {
                    return null;
                }
            });
        }

    }

    public static class NumberToDateTime extends NumberToDateTimeConverter<OffsetDateTime> {

        @Override
        public OffsetDateTime convert(Number value) throws UnableToConvertException {
            checkFormats();
            checkValue(value);
            return doConvert(format -> {
                if (format == ValueFormat.MILLIS_SINCE_EPOCH) {
                    return OffsetDateTime.ofInstant(Instant.ofEpochMilli(value.longValue()), ZoneOffset.UTC);
                } else {
                    return null;
                }
            });
        }

    }

}
