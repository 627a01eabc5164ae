package org.talend.trr.runtime.converter;

/**
 * Converts a value of one type to another.
 */
public interface Converter<S, T> {

    T convert(S value) throws UnableToConvertException;
}
