// Stand-in for the DQ library's SystemDateTimePatternManager (org.talend.dataquality.statistics.datetime): finds
// the date patterns a value matches, on java.time.
package org.talend.dataquality.statistics.datetime;

import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.format.ResolverStyle;
import java.time.temporal.ChronoField;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import org.talend.dataquality.statistics.type.SortedList;

public class SystemDateTimePatternManager {

    private static final List<String> DATE_PATTERNS = Arrays.asList("yyyy-MM-dd", "yyyy/MM/dd", "yyyyMMdd",
            "dd/MM/yyyy", "MM/dd/yyyy", "d/M/yyyy", "M/d/yyyy", "dd/MM/yy", "MM/dd/yy", "dd-MM-yyyy", "MM-dd-yyyy",
            "dd.MM.yyyy", "d.M.yyyy", "MMMM d, yyyy", "MMM d, yyyy", "EEEE, MMMM d, yyyy", "d MMMM yyyy", "d MMM yyyy",
            "dd-MMM-yyyy", "d. MMMM yyyy");

    /** Month and day names are tried in these languages. */
    private static final List<Locale> LOCALES = Arrays.asList(Locale.US, Locale.FRENCH, Locale.GERMAN);

    private SystemDateTimePatternManager() {
    }

    /**
     * @param value the text to read as a date
     * @param cache one map (quick regex -> date pattern) per pattern, filled on first use; the patterns that match
     * most often are tried first
     * @return each date pattern that reads the whole value as a valid date, with the locale it was read in
     */
    public static Map<String, Locale> getDatePatterns(String value, SortedList<Map<Pattern, String>> cache) {
        Map<String, Locale> found = new LinkedHashMap<>();
        if (value == null) {
            return found;
        }
        if (cache.size() == 0) {
            DATE_PATTERNS.forEach(p -> cache.add(Collections.singletonMap(Pattern.compile(toRegex(p)), p)));
        }
        for (int i = 0; i < cache.size(); i++) {
            Map.Entry<Pattern, String> entry = cache.get(i).entrySet().iterator().next();
            if (entry.getKey().matcher(value).matches()) {
                Locale locale = parsingLocale(value, entry.getValue());
                if (locale != null) {
                    found.put(entry.getValue(), locale);
                    cache.increment(i);
                }
            }
        }
        return found;
    }

    /**
     * @return a strict formatter of the pattern (case-insensitive when parsing), or null for an empty or invalid
     * pattern
     */
    public static DateTimeFormatter getDateTimeFormatterByPattern(String pattern, Locale locale) {
        if (pattern == null || pattern.isEmpty()) {
            return null;
        }
        try {
            return new DateTimeFormatterBuilder().parseCaseInsensitive().appendPattern(pattern)
                    .parseDefaulting(ChronoField.ERA, 1).toFormatter(locale == null ? Locale.US : locale)
                    .withResolverStyle(ResolverStyle.STRICT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Locale parsingLocale(String value, String pattern) {
        for (Locale locale : LOCALES) {
            try {
                getDateTimeFormatterByPattern(pattern, locale).parse(value);
                return locale;
            } catch (DateTimeParseException e) {
                // try the next language
            }
        }
        return null;
    }

    /** A quick filter: the pattern's letters become digit or letter runs, the rest stays literal. */
    private static String toRegex(String pattern) {
        StringBuilder regex = new StringBuilder();
        int i = 0;
        while (i < pattern.length()) {
            char c = pattern.charAt(i);
            int end = i;
            while (end < pattern.length() && pattern.charAt(end) == c) {
                end++;
            }
            int count = end - i;
            if (c == 'y' || (c == 'M' || c == 'd') && count <= 2) {
                regex.append(count == 1 ? "\\d{1,2}" : "\\d{" + count + "}");
            } else if (c == 'M' || c == 'E') {
                regex.append("\\p{L}+\\.?");
            } else {
                regex.append(Pattern.quote(pattern.substring(i, end)));
            }
            i = end;
        }
        return regex.toString();
    }
}
