package org.talend.trr.runtime.converter;

import java.util.LinkedHashMap;
import java.util.Map;

import org.talend.trr.runtime.converter.date.NumberToDateTimeConverter;
import org.talend.trr.runtime.model.DataType;

/**
 * The converters bringing values to a column's data type, by the class of the values they take.
 */
public class ConverterProvider {

    private final Map<Class<?>, Converter<?, ?>> converters = new LinkedHashMap<>();

    /**
     * @return the converters to the data type (numbers to dates, times or date-times, read in its
     *         formats), null when values of that type are taken as they are
     */
    public static ConverterProvider get(DataType dataType) {
        NumberToDateTimeConverter<?> converter;
        switch (dataType.getType()) {
        case DATE:
            converter = new NumberToDateTimeConverter.NumberToDate();
            break;
        case TIME:
            converter = new NumberToDateTimeConverter.NumberToTime();
            break;
        case DATETIME:
            converter = new NumberToDateTimeConverter.NumberToDateTime();
            break;
        default:
            return null;
        }
        ConverterProvider provider = new ConverterProvider();
        provider.converters.put(Number.class, converter.withFormats(dataType.getFormats()));
        return provider;
    }

    public boolean contains(Class<?> sourceClass) {
        return find(sourceClass) != null;
    }

    /**
     * @return the converter taking values of that class (or of a superclass), null if none
     */
    @SuppressWarnings("unchecked")
    public Converter<Object, Object> get(Class<?> sourceClass) {
        return (Converter<Object, Object>) find(sourceClass);
    }

    private Converter<?, ?> find(Class<?> sourceClass) {
        return converters.entrySet().stream().filter(e -> e.getKey().isAssignableFrom(sourceClass))
                .map(Map.Entry::getValue).findFirst().orElse(null);
    }
}
