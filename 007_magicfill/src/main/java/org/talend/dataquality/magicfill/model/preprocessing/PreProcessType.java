/*
 * Names every pre-processing step the magic-fill suggestions can use, and binds each constant to
 * one PreProcessFunction instance built when the enum class loads, so all callers share that
 * instance. The static PRE_PROCESS_GROUPS map sorts the constants into eight domain groups. It is
 * filled only after every constant exists, because static fields initialise in declaration order
 * after the constants. comparePreProcessLists ranks candidate lists of steps. It uses the TEXT
 * group from that map to tell plain text steps from semantic ones, so it needs the map, which
 * class initialisation has already built before any static method can run.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.talend.dataquality.common.character.AbbreviationMode;
import org.talend.dataquality.common.character.Acronym;
import org.talend.dataquality.magicfill.mapping.DateMapper;
import org.talend.dataquality.magicfill.model.preprocessing.extraction.ExtractEmail;
import org.talend.dataquality.magicfill.model.preprocessing.extraction.ExtractUrl;
import org.talend.dataquality.magicfill.model.preprocessing.mapping.ConvertAmericanStates;
import org.talend.dataquality.magicfill.model.preprocessing.mapping.ConvertCountry;
import org.talend.dataquality.magicfill.model.preprocessing.mapping.ConvertDate;
import org.talend.dataquality.magicfill.model.preprocessing.mapping.ConvertPostalCodeUS;
import org.talend.dataquality.magicfill.model.preprocessing.mapping.MonthManagement;
import org.talend.dataquality.magicfill.model.preprocessing.text.StripAccents;
import org.talend.dataquality.magicfill.model.preprocessing.text.ToAcronym;
import org.talend.dataquality.magicfill.model.preprocessing.text.ToLowerCase;
import org.talend.dataquality.magicfill.model.preprocessing.text.ToTitleCase;
import org.talend.dataquality.magicfill.model.preprocessing.text.ToUpperCase;

/**
 * Different types of pre-processing to be applied to columns.<br/>
 * Covers multiple domains and different languages, see groups {@link Group} to see different usage of pre-processing.
 */
public enum PreProcessType {

    /*
     * Countries
     */
    TO_COUNTRY_CODE_ISO2(
            new ConvertCountry("country_code_iso2")),
    /**
     * Each country step differs only in the key string given to ConvertCountry. A new target
     * format needs one more constant here plus an entry in the COUNTRIES list in
     * initPreProcessGroups, or no group lookup will return it.
     */
    TO_COUNTRY_CODE_ISO3(
            new ConvertCountry("country_code_iso3")),
    TO_COUNTRY_SHORT_NAME_EN(
            new ConvertCountry("english_short_name")),
    TO_COUNTRY_SHORT_NAME_FR(
            new ConvertCountry("french_short_name")),
    TO_COUNTRY_SHORT_NAME_JP(
            new ConvertCountry("japanese_short_name")),
    TO_COUNTRY_FULL_NAME_EN(
            new ConvertCountry("english_full_name")),
    TO_COUNTRY_FULL_NAME_FR(
            new ConvertCountry("french_full_name")),
    TO_COUNTRY_FULL_NAME_JP(
            new ConvertCountry("japanese_full_name")),
    TO_COUNTRY_NUMBER(
            new ConvertCountry("country_code_numeric")),

    /*
     * Others
     */
    TO_LOWER(
            new ToLowerCase()),
    /**
     * The case, accent and acronym steps from here down to the emails section are the only members
     * of the TEXT group, so a list made only of them counts as non-semantic in
     * comparePreProcessLists.
     */
    TO_UPPER(
            new ToUpperCase()),
    TO_TITLE(
            new ToTitleCase()),
    STRIP_ACCENTS(
            new StripAccents()),
    /**
     * The ToAcronym constants form a grid of six AbbreviationMode values times five
     * AcronymSeparator values, thirty in all. The name suffix (none, _AND_SEPARATORS,
     * _WITH_PERIODS, _WITH_DASHES, _WITH_SPACES) matches the separator, and _AND_NUMERICS marks
     * the KEEP_NUMERIC modes.
     */
    KEEP_FIRST_LETTERS(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.NONE)),
    KEEP_FIRST_LETTERS_AND_SEPARATORS(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.KEEP_SPECIAL_CHARS)),
    KEEP_FIRST_LETTERS_WITH_PERIODS(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.PERIOD)),
    KEEP_FIRST_LETTERS_WITH_DASHES(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.DASH)),
    KEEP_FIRST_LETTERS_WITH_SPACES(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.SPACE)),
    KEEP_FIRST_UPPERCASE_LETTERS(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.NONE)),
    KEEP_FIRST_UPPERCASE_LETTERS_AND_SEPARATORS(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.KEEP_SPECIAL_CHARS)),
    KEEP_FIRST_UPPERCASE_LETTERS_WITH_PERIODS(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.PERIOD)),
    KEEP_FIRST_UPPERCASE_LETTERS_WITH_DASHES(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.DASH)),
    KEEP_FIRST_UPPERCASE_LETTERS_WITH_SPACES(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.SPACE)),
    KEEP_UPPER_CASE(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.NONE)),
    KEEP_UPPER_CASE_AND_SEPARATORS(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.KEEP_SPECIAL_CHARS)),
    KEEP_UPPER_CASE_WITH_PERIODS(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.PERIOD)),
    KEEP_UPPER_CASE_WITH_DASHES(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.DASH)),
    KEEP_UPPER_CASE_WITH_SPACES(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_IGNORE_NUMERIC, Acronym.AcronymSeparator.SPACE)),
    /**
     * From here the modes switch from IGNORE_NUMERIC to KEEP_NUMERIC, while the separators repeat
     * in the same order as above.
     */
    KEEP_FIRST_LETTERS_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.NONE)),
    KEEP_FIRST_LETTERS_AND_SEPARATORS_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.KEEP_SPECIAL_CHARS)),
    KEEP_FIRST_LETTERS_WITH_PERIODS_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.PERIOD)),
    KEEP_FIRST_LETTERS_WITH_DASHES_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.DASH)),
    KEEP_FIRST_LETTERS_WITH_SPACES_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.SPACE)),
    KEEP_FIRST_UPPERCASE_LETTERS_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.NONE)),
    KEEP_FIRST_UPPERCASE_LETTERS_AND_SEPARATORS_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.KEEP_SPECIAL_CHARS)),
    KEEP_FIRST_UPPERCASE_LETTERS_WITH_PERIODS_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.PERIOD)),
    KEEP_FIRST_UPPERCASE_LETTERS_WITH_DASHES_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.DASH)),
    KEEP_FIRST_UPPERCASE_LETTERS_WITH_SPACES_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.FIRST_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.SPACE)),
    KEEP_UPPER_CASE_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.NONE)),
    KEEP_UPPER_CASE_AND_SEPARATORS_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.KEEP_SPECIAL_CHARS)),
    KEEP_UPPER_CASE_WITH_PERIODS_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.PERIOD)),
    KEEP_UPPER_CASE_WITH_DASHES_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.DASH)),
    KEEP_UPPER_CASE_WITH_SPACES_AND_NUMERICS(new ToAcronym(
            AbbreviationMode.ALL_UPPER_CASE_LETTERS_KEEP_NUMERIC, Acronym.AcronymSeparator.SPACE)),

    /*
     * Emails
     */
    EXTRACT_EMAIL_LOCAL_PART(new ExtractEmail(true)),
    /**
     * ExtractEmail receives true for the local-part constant above and false here. The EMAILS
     * group lists this domain constant first, the reverse of the declaration order.
     */
    EXTRACT_EMAIL_DOMAIN_PART(new ExtractEmail(false)),

    /*
     * URLs
     */
    EXTRACT_URL_PROTOCOL(new ExtractUrl(ExtractUrl.Parts.PROTOCOL)),
    /**
     * Each URL constant selects a different ExtractUrl.Parts value, eight in all, and every one
     * appears in the URLS group.
     */
    EXTRACT_URL_HOST(new ExtractUrl(ExtractUrl.Parts.HOST)),
    EXTRACT_URL_PORT(new ExtractUrl(ExtractUrl.Parts.PORT)),
    EXTRACT_URL_PATH(new ExtractUrl(ExtractUrl.Parts.PATH)),
    EXTRACT_URL_QUERY(new ExtractUrl(ExtractUrl.Parts.QUERY)),
    EXTRACT_URL_FRAGMENT(new ExtractUrl(ExtractUrl.Parts.FRAGMENT)),
    EXTRACT_URL_USER(new ExtractUrl(ExtractUrl.Parts.USER)),
    EXTRACT_URL_PASSWORD(new ExtractUrl(ExtractUrl.Parts.PASSWORD)),

    /*
     * Months
     */
    TO_MONTH_ID(new MonthManagement(0)),
    /**
     * MonthManagement receives an integer from 0 to 14, and each value is used by exactly one
     * constant. The constants are not declared in that integer order (the abbreviated forms with
     * 3, 4, 6 and so on come after the full forms), so match a month step by its integer, not by
     * its position.
     */
    TO_MONTH_ID_WITH_0(new MonthManagement(1)),
    TO_MONTH_EN(new MonthManagement(2)),
    TO_MONTH_FR(new MonthManagement(5)),
    TO_MONTH_DE(new MonthManagement(7)),
    TO_MONTH_IT(new MonthManagement(9)),
    TO_MONTH_ES(new MonthManagement(11)),
    TO_MONTH_PT(new MonthManagement(13)),
    TO_MONTH_EN_ABBREV_ONE(new MonthManagement(3)),
    TO_MONTH_EN_ABBREV_TWO(new MonthManagement(4)),
    TO_MONTH_FR_ABBREV(new MonthManagement(6)),
    TO_MONTH_DE_ABBREV(new MonthManagement(8)),
    TO_MONTH_IT_ABBREV(new MonthManagement(10)),
    TO_MONTH_ES_ABBREV(new MonthManagement(12)),
    TO_MONTH_PT_ABBREV(new MonthManagement(14)),

    /*
     * US zip codes
     */
    US_POSTAL_CODE_TO_CITY_NAME(
            new ConvertPostalCodeUS("us_city")),
    /**
     * ConvertPostalCodeUS gets a distinct key per target. The US_ZIP_CODES group lists state code,
     * state name, then city, which differs from the declaration order.
     */
    US_POSTAL_CODE_TO_STATE_CODE(
            new ConvertPostalCodeUS("us_state_code")),
    US_POSTAL_CODE_TO_STATE_NAME(
            new ConvertPostalCodeUS("us_state")),

    /*
     *
     * American States
     *
     */
    TO_AMERICAN_STATE_FULL_NAME(
            new ConvertAmericanStates("full_name")),
    /**
     * ConvertAmericanStates takes the key for the target form, one key per constant.
     */
    TO_AMERICAN_STATE_CODE(
            new ConvertAmericanStates("code")),

    /*
     * Dates
     */
    TO_OTHER_PATTERN(
            new ConvertDate(DateMapper.TO_PATTERN)),
    /**
     * Each date step passes one DateMapper value to ConvertDate, and no two constants share a
     * value.
     */
    TO_DAY_ONE_DIGIT(
            new ConvertDate(DateMapper.DAY_ONE_DIGIT)),
    TO_DAY_TWO_DIGIT(
            new ConvertDate(DateMapper.DAY_TWO_DIGIT)),
    TO_MONTH_ONE_DIGIT(
            new ConvertDate(DateMapper.MONTH_ONE_DIGIT)),
    TO_MONTH_TWO_DIGIT(
            new ConvertDate(DateMapper.MONTH_TWO_DIGIT)),
    TO_YEAR_FOUR_DIGIT(
            new ConvertDate(DateMapper.YEAR_FOUR_DIGIT)),
    TO_DAY_ORDINAL(
            new ConvertDate(DateMapper.DAY_ORDINAL)),
    TO_WEEKDAY_EN(
            new ConvertDate(DateMapper.WEEKDAY_EN)),
    TO_WEEKDAY_IT(
            new ConvertDate(DateMapper.WEEKDAY_IT)),
    TO_WEEKDAY_FR(
            new ConvertDate(DateMapper.WEEKDAY_FR)),
    TO_WEEKDAY_DE(
            new ConvertDate(DateMapper.WEEKDAY_DE)),
    TO_WEEKDAY_ES(
            new ConvertDate(DateMapper.WEEKDAY_ES)),
    /**
     * Weekday steps are declared in EN, IT, FR, DE, ES, PT order here, but the DATES group lists
     * them as DE, EN, ES, FR, IT, PT.
     */
    TO_WEEKDAY_PT(
            new ConvertDate(DateMapper.WEEKDAY_PT));

    /**
     * The function applied by this pre-process.
     */
    private PreProcessFunction function;

    /**
     * Different groups of pre-processing own by different domains, such as Emails, Urls, Dates, Countries, ...
     */
    public enum Group {
        /**
         * This declaration order decides the iteration order of PRE_PROCESS_GROUPS, because an
         * EnumMap walks its keys by ordinal whatever order put was called in.
         */
        COUNTRIES,
        TEXT,
        EMAILS,
        URLS,
        MONTHS,
        US_ZIP_CODES,
        AMERICAN_STATES,
        DATES
    }

    /**
     * Built once during class initialisation. This line runs after all constants are constructed,
     * so initPreProcessGroups can reference them. Each value is a fixed-size Arrays.asList list,
     * so add or remove on it throws UnsupportedOperationException.
     */
    public static final Map<Group, List<PreProcessType>> PRE_PROCESS_GROUPS = initPreProcessGroups();

    /**
     * Enum constructors are implicitly private, so the only functions ever stored are the ones
     * written in the constant list above.
     */
    PreProcessType(PreProcessFunction function) {
        this.function = function;
    }

    /**
     * Returns the single instance built for this constant and shared by every caller, so any state
     * held inside a function is shared too.
     */
    public PreProcessFunction getFunction() {
        return function;
    }

    /**
     * Compares two lists of preprocess: longer lists come first, then lists without semantic preprocess come first.
     */
    public static int comparePreProcessLists(List<PreProcessType> o1, List<PreProcessType> o2) {
        // Different lengths alone decide the order: negating Integer.compare puts the longer list
        // first. For example, sizes 3 and 2 give -Integer.compare(3, 2) = -1, so o1 sorts ahead.
        if (o1.size() != o2.size()) {
            return -Integer.compare(o1.size(), o2.size());
        } else {
            // With equal lengths, a list holding any step outside TEXT sorts after one holding
            // none. For example, [TO_LOWER] against [TO_MONTH_EN] returns -1, placing the
            // text-only list first. Two text-only lists, or two lists that both have semantic
            // steps, return 0 and keep their relative order under a stable sort.
            int compare = 0;
            boolean o1ContainsSemanticPreProcess = containsSemanticPreProcess(o1);
            boolean o2ContainsSemanticPreProcess = containsSemanticPreProcess(o2);
            if (o1ContainsSemanticPreProcess && !o2ContainsSemanticPreProcess) {
                compare = 1;
            } else if (o2ContainsSemanticPreProcess && !o1ContainsSemanticPreProcess) {
                compare = -1;
            }
            return compare;
        }
    }

    /**
     * @param preprocess a list of preprocess to test
     * @return true if the input list contains at least one semantic preprocess
     */
    private static boolean containsSemanticPreProcess(List<PreProcessType> preprocess) {
        // Returns true as soon as one element is missing from the TEXT list, whatever group that
        // element belongs to; an empty list gives false. For each element, contains scans the
        // 34-entry TEXT list linearly.
        return preprocess.stream().anyMatch(p -> !PRE_PROCESS_GROUPS.get(Group.TEXT).contains(p));
    }

    /**
     * @return a map of preprocess organised by group
     */
    private static Map<Group, List<PreProcessType>> initPreProcessGroups() {
        // Every Group value gets exactly one put below, so get never returns null for any of the
        // eight groups. A new Group value without its own put would make PRE_PROCESS_GROUPS.get
        // return null for it.
        Map<Group, List<PreProcessType>> typeGroups = new EnumMap<>(Group.class);
        typeGroups.put(Group.COUNTRIES, Arrays.asList(TO_COUNTRY_CODE_ISO2, TO_COUNTRY_CODE_ISO3, TO_COUNTRY_SHORT_NAME_EN,
                TO_COUNTRY_SHORT_NAME_FR, TO_COUNTRY_SHORT_NAME_JP,
                TO_COUNTRY_FULL_NAME_EN, TO_COUNTRY_FULL_NAME_FR, TO_COUNTRY_FULL_NAME_JP, TO_COUNTRY_NUMBER));
        // TEXT holds the four case and accent steps plus all thirty ToAcronym constants.
        // comparePreProcessLists relies on this list being complete, since any text step left out
        // would be counted as semantic.
        typeGroups.put(Group.TEXT, Arrays.asList(
                TO_LOWER, TO_UPPER, TO_TITLE, STRIP_ACCENTS, KEEP_UPPER_CASE, KEEP_UPPER_CASE_AND_SEPARATORS,
                KEEP_UPPER_CASE_WITH_DASHES, KEEP_UPPER_CASE_WITH_PERIODS, KEEP_UPPER_CASE_WITH_SPACES,
                KEEP_FIRST_LETTERS, KEEP_FIRST_LETTERS_AND_SEPARATORS, KEEP_FIRST_LETTERS_WITH_DASHES,
                KEEP_FIRST_LETTERS_WITH_PERIODS, KEEP_FIRST_LETTERS_WITH_SPACES, KEEP_FIRST_UPPERCASE_LETTERS,
                KEEP_FIRST_UPPERCASE_LETTERS_AND_SEPARATORS, KEEP_FIRST_UPPERCASE_LETTERS_WITH_DASHES,
                KEEP_FIRST_UPPERCASE_LETTERS_WITH_PERIODS, KEEP_FIRST_UPPERCASE_LETTERS_WITH_SPACES,

                KEEP_UPPER_CASE_AND_NUMERICS, KEEP_UPPER_CASE_AND_SEPARATORS_AND_NUMERICS,
                KEEP_UPPER_CASE_WITH_DASHES_AND_NUMERICS, KEEP_UPPER_CASE_WITH_PERIODS_AND_NUMERICS,
                KEEP_UPPER_CASE_WITH_SPACES_AND_NUMERICS, KEEP_FIRST_LETTERS_AND_NUMERICS, KEEP_FIRST_LETTERS_AND_SEPARATORS_AND_NUMERICS,
                KEEP_FIRST_LETTERS_WITH_DASHES_AND_NUMERICS, KEEP_FIRST_LETTERS_WITH_PERIODS_AND_NUMERICS,
                KEEP_FIRST_LETTERS_WITH_SPACES_AND_NUMERICS, KEEP_FIRST_UPPERCASE_LETTERS_AND_NUMERICS,
                KEEP_FIRST_UPPERCASE_LETTERS_AND_SEPARATORS_AND_NUMERICS, KEEP_FIRST_UPPERCASE_LETTERS_WITH_DASHES_AND_NUMERICS,
                KEEP_FIRST_UPPERCASE_LETTERS_WITH_PERIODS_AND_NUMERICS, KEEP_FIRST_UPPERCASE_LETTERS_WITH_SPACES_AND_NUMERICS));
        // The order within each list is set here and need not follow the declaration order;
        // callers iterating a group see this order.
        typeGroups.put(Group.EMAILS, Arrays.asList(EXTRACT_EMAIL_DOMAIN_PART, EXTRACT_EMAIL_LOCAL_PART));
        typeGroups.put(Group.URLS, Arrays.asList(EXTRACT_URL_PROTOCOL, EXTRACT_URL_HOST, EXTRACT_URL_PORT, EXTRACT_URL_PATH,
                EXTRACT_URL_QUERY, EXTRACT_URL_FRAGMENT, EXTRACT_URL_USER, EXTRACT_URL_PASSWORD));
        typeGroups.put(Group.MONTHS, Arrays.asList(TO_MONTH_ID, TO_MONTH_ID_WITH_0, TO_MONTH_EN, TO_MONTH_EN_ABBREV_ONE,
                TO_MONTH_EN_ABBREV_TWO, TO_MONTH_FR, TO_MONTH_FR_ABBREV, TO_MONTH_DE, TO_MONTH_DE_ABBREV,
                TO_MONTH_IT, TO_MONTH_IT_ABBREV, TO_MONTH_ES, TO_MONTH_ES_ABBREV, TO_MONTH_PT, TO_MONTH_PT_ABBREV));
        typeGroups.put(Group.AMERICAN_STATES, Arrays.asList(TO_AMERICAN_STATE_FULL_NAME, TO_AMERICAN_STATE_CODE));
        typeGroups.put(Group.DATES, Arrays.asList(TO_OTHER_PATTERN, TO_DAY_ONE_DIGIT, TO_DAY_TWO_DIGIT, TO_DAY_ORDINAL,
                TO_MONTH_ONE_DIGIT, TO_MONTH_TWO_DIGIT, TO_YEAR_FOUR_DIGIT,
                TO_WEEKDAY_DE, TO_WEEKDAY_EN, TO_WEEKDAY_ES, TO_WEEKDAY_FR, TO_WEEKDAY_IT, TO_WEEKDAY_PT));
        typeGroups.put(Group.US_ZIP_CODES, Arrays.asList(US_POSTAL_CODE_TO_STATE_CODE, US_POSTAL_CODE_TO_STATE_NAME,
                US_POSTAL_CODE_TO_CITY_NAME));
        return typeGroups;
    }

}
