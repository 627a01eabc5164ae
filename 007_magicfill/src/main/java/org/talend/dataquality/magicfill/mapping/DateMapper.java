/*
 * Renders one part of a LocalDate as text: each constant holds a function from date to string, and
 * apply runs it. Numbers are padded with String.format, and weekdays take their full display name
 * in a fixed locale. NUMERIC_TYPES marks the five parts that read as numbers.
 */
package org.talend.dataquality.magicfill.mapping;

import java.time.LocalDate;
import java.time.format.TextStyle;
import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;
import java.util.function.Function;

/**
 * The parts of a date that the date preprocessing can produce.
 */
public enum DateMapper {

    /** The date itself; ConvertDate formats it to the column's pattern. */
    TO_PATTERN(LocalDate::toString),
    DAY_ONE_DIGIT(date -> String.valueOf(date.getDayOfMonth())),
    /**
     * %02d pads to two digits: day 3 gives "03", where DAY_ONE_DIGIT gives "3".
     */
    DAY_TWO_DIGIT(date -> String.format("%02d", date.getDayOfMonth())),
    MONTH_ONE_DIGIT(date -> String.valueOf(date.getMonthValue())),
    MONTH_TWO_DIGIT(date -> String.format("%02d", date.getMonthValue())),
    /**
     * %04d pads short years: year 987 gives "0987".
     */
    YEAR_FOUR_DIGIT(date -> String.format("%04d", date.getYear())),
    /** English ordinal of the day: 1st, 2nd, 3rd, 4th, 11th, 22nd. */
    DAY_ORDINAL(date -> ordinal(date.getDayOfMonth())),
    WEEKDAY_EN(weekday(Locale.ENGLISH)),
    WEEKDAY_IT(weekday(Locale.ITALIAN)),
    WEEKDAY_FR(weekday(Locale.FRENCH)),
    WEEKDAY_DE(weekday(Locale.GERMAN)),
    WEEKDAY_ES(weekday(new Locale("es"))),
    WEEKDAY_PT(weekday(new Locale("pt")));

    /** The parts that are numbers. */
    public static final Set<DateMapper> NUMERIC_TYPES = EnumSet.of(DAY_ONE_DIGIT, DAY_TWO_DIGIT, MONTH_ONE_DIGIT,
            MONTH_TWO_DIGIT, YEAR_FOUR_DIGIT);

    private final Function<LocalDate, String> part;

    DateMapper(Function<LocalDate, String> part) {
        this.part = part;
    }

    public String apply(LocalDate date) {
        return part.apply(date);
    }

    private static Function<LocalDate, String> weekday(Locale locale) {
        return date -> date.getDayOfWeek().getDisplayName(TextStyle.FULL, locale);
    }

    /**
     * Days 11 to 13 are checked first, since 11 % 10 is 1 and would otherwise give "11st". For day
     * 22, 22 % 10 is 2, which gives "22nd".
     */
    private static String ordinal(int day) {
        if (day >= 11 && day <= 13) {
            return day + "th";
        }
        switch (day % 10) {
        case 1:
            return day + "st";
        case 2:
            return day + "nd";
        case 3:
            return day + "rd";
        default:
            return day + "th";
        }
    }
}
