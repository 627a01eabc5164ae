/*
 * Parses date values with the patterns detected for their column and turns each date into either a
 * field chosen by the DateMapper or a reformatted string. apply uses the column's frequent
 * patterns to pick one pattern when a value matches several, while discoverOutputPattern finds the
 * one pattern that a whole list of values shares. Both go through the same pattern cache.
 */
package org.talend.dataquality.magicfill.model.preprocessing.mapping;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.magicfill.mapping.DateMapper;
import org.talend.dataquality.magicfill.model.position.Column;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;
import org.talend.dataquality.statistics.datetime.SystemDateTimePatternManager;
import org.talend.dataquality.statistics.type.DataTypeEnum;
import org.talend.dataquality.statistics.type.SortedList;

/**
 * Preprocessing functions, dedicated to the extraction of information from dates.
 */
public class ConvertDate implements PreProcessFunction {

    private static final Logger LOGGER = LoggerFactory.getLogger(ConvertDate.class);

    private DateMapper dateInfo;

    /**
     * Passed to SystemDateTimePatternManager.getDatePatterns on every lookup and kept for the
     * instance's lifetime, so all calls on one instance share it.
     */
    private SortedList<Map<Pattern, String>> patternCache;

    public ConvertDate(DateMapper dateInfo) {
        this.dateInfo = dateInfo;
        patternCache = new SortedList<>();
    }

    @Override
    public DataTypeEnum getDataType() {
        if (DateMapper.TO_PATTERN.equals(dateInfo)) {
            return DataTypeEnum.DATE;
        }
        return DateMapper.NUMERIC_TYPES.contains(dateInfo) ? DataTypeEnum.INTEGER : DataTypeEnum.STRING;
    }

    /**
     * Only a column typed as DATE qualifies, and a preprocessed column is excluded even if its
     * type is DATE.
     */
    @Override
    public boolean shouldBeApplied(Column column, List<String> outputs) {
        return DataTypeEnum.DATE.name().equalsIgnoreCase(column.getMetadata().getDataType()) && !column.getMetadata().isPreProcessedColumn();
    }

    /**
     * Applies the date conversion.
     *
     * @param inputRawValue source raw value.
     * @param inputMetadata metadata of the source column.
     * @return a String containing the converted date part, or null if unable to read the date.
     */
    @Override
    public String apply(String inputRawValue, ColumnMetadata inputMetadata) {
        if (inputMetadata == null) {
            throw new IllegalArgumentException("Unable to extract date information from " + inputRawValue + " : " + "ColumnMetadata should not " +
                    "be null !");
        }
        List<String> patternFrequencies = inputMetadata.isPreProcessedColumn() ? inputMetadata.getOriginalColumnMetadata().getFrequentPatterns() : inputMetadata.getFrequentPatterns();
        LocalDate date = parseToDate(inputRawValue, patternFrequencies);
        String value;
        if (date == null) {
            return null;
        }
        // TO_PATTERN reformats the whole date with the pattern and locale stored in the metadata
        // instead of extracting a field; a pattern the manager can't turn into a formatter gives
        // null.
        if (dateInfo == DateMapper.TO_PATTERN) {
            Pair<String, Locale> toPattern = inputMetadata.getDatePattern();
            DateTimeFormatter formatter = SystemDateTimePatternManager.getDateTimeFormatterByPattern(toPattern.getLeft(), toPattern.getValue());
            value = formatter == null ? null : date.format(formatter);
        } else {
            value = dateInfo.apply(date);
        }
        return value;
    }

    /**
     * Returns the pattern matched by every value, with its locale, or ("", null) if there is none.
     * Each value adds its candidate patterns, so a count equal to the list size means all values
     * match. With three values, a pattern matched by all three reaches 3 and is returned; if one
     * value fails it stays at 2 and the empty pair results. An empty list gives the empty pair. If
     * several patterns reach the full count, the one chosen depends on HashMap order.
     */
    public Pair<String, Locale> discoverOutputPattern(List<String> columnData) {
        List<Map<String, Locale>> patternMapList = new ArrayList<>();
        columnData.forEach(v -> patternMapList.add(SystemDateTimePatternManager.getDatePatterns(v, patternCache)));
        Map<String, Integer> patternFrequencyMap = new HashMap<>();
        patternMapList.forEach(patternMap -> patternMap.forEach((pattern, locale) -> {
            Integer integer = patternFrequencyMap.put(pattern, patternFrequencyMap.getOrDefault(pattern, 0) + 1);
        }));
        Optional<Map.Entry<String, Integer>> mostFrequentPattern = patternFrequencyMap.entrySet().stream().max(Comparator.comparingInt(Map.Entry::getValue));
        if (mostFrequentPattern.isPresent() && mostFrequentPattern.get().getValue() == columnData.size()) {
            String pattern = mostFrequentPattern.get().getKey();
            // The locale is read from the first value's candidates; since the pattern matched
            // every value, it is present there.
            Locale locale = patternMapList.get(0).get(pattern);
            return Pair.of(pattern, locale);
        }
        return Pair.of("", null);
    }

    /**
     * Find a date in {@code stringToTest} and converts it into a java.time.LocalDate.
     *
     * @param stringToTest String to parse
     * @return a {@link LocalDate}, or null if the date is not found or unable to parse it.
     */
    private LocalDate parseToDate(String stringToTest, List<String> patternFrequencies) {
        Map<String, Locale> patterns = SystemDateTimePatternManager.getDatePatterns(stringToTest, patternCache);
        // No candidate gives null; several candidates with no frequency list to rank them give
        // null with a warning; otherwise the ranked lookup decides.
        if (patterns.isEmpty()) {
            LOGGER.debug("The String \"{}\" can't be parsed to a date.", stringToTest);
        } else if (patterns.size() > 1 && CollectionUtils.isEmpty(patternFrequencies)) {
            LOGGER.warn("The string \"{}\"can't be parsed to date : unable to choose between the " + "different patterns found {} because"
                    + " no ColumnMetadata has been provided.", stringToTest, patterns.keySet());
        } else {
            // Even a single candidate must appear in patternFrequencies; if it doesn't, the loop
            // finds nothing and null is returned.
            Optional<Pair<String, DateTimeFormatter>> pattern = getMostFrequentPattern(patterns, patternFrequencies);
            if (pattern.isPresent()) {
                return LocalDate.parse(stringToTest, pattern.get().getRight());
            }
        }
        return null;
    }

    /**
     * Walks the frequency list in order and stops at the first pattern the value matched, so list
     * order sets precedence. For "03/04/2020" with candidates dd/MM/yyyy and MM/dd/yyyy and a list
     * starting with MM/dd/yyyy, the value parses as 4 March 2020.
     */
    private Optional<Pair<String, DateTimeFormatter>> getMostFrequentPattern(Map<String, Locale> inputDatePatterns,
            List<String> orderedPatternFrequencies) {
        Optional<Pair<String, DateTimeFormatter>> mostFrequentPattern = Optional.empty();
        for (String datePattern : orderedPatternFrequencies) {
            if (inputDatePatterns.containsKey(datePattern)) {
                DateTimeFormatter formatter = SystemDateTimePatternManager.getDateTimeFormatterByPattern(datePattern, inputDatePatterns.get(datePattern));
                mostFrequentPattern = Optional.of(Pair.of(datePattern, formatter));
                break;
            }
        }
        return mostFrequentPattern;
    }
}
