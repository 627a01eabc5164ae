/*
 * Checks the preprocessing steps through the functions PreProcessType hands out. These cover
 * country, month, state and zip code lookups, case and accent changes, acronyms, email and URL
 * parts, and date conversions that need column metadata. The tests also check the data type each
 * function declares and when shouldBeApplied selects a step. The helpers build metadata with only
 * a semantic type, date metadata with given frequent patterns and output pattern "MMMM d, yyyy" in
 * US English, and columns from raw values. Values a step can't handle are expected to give null
 * rather than an exception.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.talend.dataquality.magicfill.model.preprocessing.PreProcessType.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;
import org.talend.dataquality.magicfill.model.position.Column;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.mapping.ConvertDate;
import org.talend.dataquality.statistics.type.DataTypeEnum;

public class PreProcessTypeTest {

    /**
     * Uses the two-argument apply; steps that need no column metadata are also called through the
     * one-argument apply below.
     */
    private static String apply(PreProcessType type, String value, ColumnMetadata metadata) {
        return type.getFunction().apply(value, metadata);
    }

    private static ColumnMetadata semantic(String semanticType) {
        return ColumnMetadata.newBuilder().setSemanticType(semanticType).build();
    }

    /**
     * The order of the frequent patterns matters. With "dd/MM/yyyy" first, "03/04/2021" reads as 3
     * April; with "MM/dd/yyyy" first, it reads as 4 March.
     */
    private static ColumnMetadata dates(String... frequentPatterns) {
        return ColumnMetadata.newBuilder().setDataType(DataTypeEnum.DATE)
                .withFrequentPatterns(Arrays.asList(frequentPatterns)).setPattern(Pair.of("MMMM d, yyyy", Locale.US))
                .build();
    }

    private static Column column(String... values) {
        return Column.newBuilder().setValues(Arrays.asList(values)).build();
    }

    @Test
    public void convertsCountries() {
        // COUNTRY_CODE_ISO2 names a column of countries.csv, so only that column is searched. The
        // lowercase "de" still matches because the comparison ignores case.
        assertEquals("Allemagne", apply(TO_COUNTRY_SHORT_NAME_FR, "de", semantic("COUNTRY_CODE_ISO2")));
        // An empty semantic type names no column, so every column is searched and the name
        // "France" is found.
        assertEquals("FRA", apply(TO_COUNTRY_CODE_ISO3, "France", semantic("")));
        assertEquals("250", apply(TO_COUNTRY_NUMBER, "FR", semantic("")));
        assertEquals("フランス共和国", apply(TO_COUNTRY_FULL_NAME_JP, "République française", semantic("")));
        // a preprocessed column reads the semantic type of its original column
        ColumnMetadata preprocessed = ColumnMetadata.newBuilder().isPreProcessedColumn(true)
                .withOriginalMetadata(semantic("COUNTRY_CODE_ISO3")).build();
        // The preprocessed column's own metadata has no semantic type. "DEU" is expected to
        // resolve through the ISO3 type of its original metadata instead.
        assertEquals("Germany", apply(TO_COUNTRY_SHORT_NAME_EN, "DEU", preprocessed));
        assertEquals(DataTypeEnum.EMPTY, TO_COUNTRY_NUMBER.getFunction().getDataType());
        assertEquals(DataTypeEnum.STRING, TO_COUNTRY_CODE_ISO2.getFunction().getDataType());
    }

    @Test
    public void valueThatIsNoCountryGivesNull() {
        assertNull(apply(TO_COUNTRY_CODE_ISO2, "Atlantis", semantic("")));
        // the semantic type narrows the search to its column
        assertNull(apply(TO_COUNTRY_CODE_ISO3, "France", semantic("COUNTRY_CODE_ISO2")));
    }

    @Test
    public void changesCaseAndAccents() {
        assertEquals("hello world", TO_LOWER.getFunction().apply("Hello World"));
        assertEquals("HELLO WORLD", TO_UPPER.getFunction().apply("Hello World"));
        // Each word gets an uppercase first letter and a lowercase rest, and the double space is
        // kept.
        assertEquals("Hello  World", TO_TITLE.getFunction().apply("hELLO  wORLD"));
        assertEquals("Creme brulee", STRIP_ACCENTS.getFunction().apply("Crème brûlée"));
    }

    @Test
    public void caseStepsApplyOnlyWhereInputAndOutputsDiffer() {
        // The pairs expect a case step only when the outputs are in that case and the input column
        // is not yet. "ABC" with output "abc" selects TO_LOWER, an "ABC" output doesn't, and input
        // already in title case doesn't select TO_TITLE.
        assertTrue(TO_LOWER.getFunction().shouldBeApplied(column("ABC"), Collections.singletonList("abc")));
        assertFalse(TO_LOWER.getFunction().shouldBeApplied(column("ABC"), Collections.singletonList("ABC")));
        assertTrue(TO_UPPER.getFunction().shouldBeApplied(column("abc"), Collections.singletonList("ABC")));
        assertFalse(TO_UPPER.getFunction().shouldBeApplied(column("ABC"), Collections.singletonList("ABC")));
        assertTrue(TO_TITLE.getFunction().shouldBeApplied(column("mcDonald"), Collections.singletonList("Abc")));
        assertFalse(TO_TITLE.getFunction().shouldBeApplied(column("Abc Def"), Collections.singletonList("Abc")));
    }

    @Test
    public void makesAcronyms() {
        // On "Talend data quality 7", the first-letters mode drops the numeric word and the
        // uppercase mode keeps only "T". The dash mode keeps the "7" and joins the letters with
        // '-'.
        assertEquals("Tdq", KEEP_FIRST_LETTERS.getFunction().apply("Talend data quality 7"));
        assertEquals("T", KEEP_FIRST_UPPERCASE_LETTERS.getFunction().apply("Talend data quality 7"));
        assertEquals("T-d-q-7", KEEP_FIRST_LETTERS_WITH_DASHES_AND_NUMERICS.getFunction().apply("Talend data quality 7"));
        // Every uppercase letter is kept, each followed by a period. Below, the hyphen of
        // "Jean-Pierre" survives as a separator while the space between words doesn't.
        assertEquals("M.D.C.", KEEP_UPPER_CASE_WITH_PERIODS.getFunction().apply("McDonald's Corp"));
        assertEquals("J-PD", KEEP_FIRST_LETTERS_AND_SEPARATORS.getFunction().apply("Jean-Pierre Dupont"));
    }

    @Test
    public void extractsEmailAndUrlParts() {
        assertEquals("john.doe", apply(EXTRACT_EMAIL_LOCAL_PART, "john.doe@talend.com", null));
        assertEquals("talend.com", apply(EXTRACT_EMAIL_DOMAIN_PART, "john.doe@talend.com", null));
        assertNull(apply(EXTRACT_EMAIL_DOMAIN_PART, "no email", null));
        String url = "https://user:pw@www.talend.com:8080/path/a?q=1#top";
        String[] parts = { "https", "www.talend.com", "8080", "/path/a", "q=1", "top", "user", "pw" };
        // parts and steps line up index by index, and the step's name is the assertion message, so
        // a mismatch names the step.
        List<PreProcessType> steps = Arrays.asList(EXTRACT_URL_PROTOCOL, EXTRACT_URL_HOST, EXTRACT_URL_PORT,
                EXTRACT_URL_PATH, EXTRACT_URL_QUERY, EXTRACT_URL_FRAGMENT, EXTRACT_URL_USER, EXTRACT_URL_PASSWORD);
        for (int i = 0; i < parts.length; i++) {
            assertEquals(steps.get(i).name(), parts[i], apply(steps.get(i), url, null));
        }
        assertNull(apply(EXTRACT_URL_HOST, "not a url", null));
    }

    @Test
    public void urlPartsOfOddAuthorities() {
        // a port beyond the int range is no port
        assertNull(apply(EXTRACT_URL_PORT, "http://www.talend.com:99999999999/", null));
        // an empty user name keeps the password in its place
        assertNull(apply(EXTRACT_URL_USER, "http://:pw@www.talend.com/", null));
        // The user part before ':' is empty, yet the password after it is still found.
        assertEquals("pw", apply(EXTRACT_URL_PASSWORD, "http://:pw@www.talend.com/", null));
    }

    @Test
    public void convertsMonths() {
        assertEquals("mars", apply(TO_MONTH_FR, "March", null));
        // An abbreviation and a bare number are recognised as well as full names: "sept." gives
        // "09", and "12" gives the German abbreviation "Dez.".
        assertEquals("09", apply(TO_MONTH_ID_WITH_0, "sept.", null));
        assertEquals("Dez.", apply(TO_MONTH_DE_ABBREV, "12", null));
        assertEquals(DataTypeEnum.INTEGER, TO_MONTH_ID.getFunction().getDataType());
        // a date of the column gives its month
        assertEquals("April", apply(TO_MONTH_EN, "03/04/2021", dates("dd/MM/yyyy")));
    }

    @Test
    public void valueThatIsNoMonthGivesNull() {
        // "Brumaire" is expected to match no month name and, in the second call, no date pattern
        // either, so both calls give null.
        assertNull(apply(TO_MONTH_EN, "Brumaire", null));
        assertNull(apply(TO_MONTH_EN, "Brumaire", dates("dd/MM/yyyy")));
    }

    @Test
    public void convertsAmericanStatesAndZipCodes() {
        assertEquals("CA", apply(TO_AMERICAN_STATE_CODE, "california", null));
        assertEquals("New York", apply(TO_AMERICAN_STATE_FULL_NAME, "ny", null));
        assertNull(apply(TO_AMERICAN_STATE_CODE, "Atlantis", null));
        // The state name comes from the zip code's state code through AmericanStatesMapper: "WA"
        // gives "Washington".
        assertEquals("Seattle", apply(US_POSTAL_CODE_TO_CITY_NAME, "98101", null));
        assertEquals("WA", apply(US_POSTAL_CODE_TO_STATE_CODE, "98101", null));
        assertEquals("Washington", apply(US_POSTAL_CODE_TO_STATE_NAME, "98101", null));
        assertNull(apply(US_POSTAL_CODE_TO_CITY_NAME, "00000", null));
    }

    @Test
    public void convertsDatesWithTheColumnsFrequentPatterns() {
        ColumnMetadata dayFirst = dates("dd/MM/yyyy", "MM/dd/yyyy");
        assertEquals("April 3, 2021", apply(TO_OTHER_PATTERN, "03/04/2021", dayFirst));
        assertEquals("March 4, 2021", apply(TO_OTHER_PATTERN, "03/04/2021", dates("MM/dd/yyyy", "dd/MM/yyyy")));
        assertEquals("3", apply(TO_DAY_ONE_DIGIT, "03/04/2021", dayFirst));
        assertEquals("03", apply(TO_DAY_TWO_DIGIT, "03/04/2021", dayFirst));
        assertEquals("4", apply(TO_MONTH_ONE_DIGIT, "03/04/2021", dayFirst));
        assertEquals("04", apply(TO_MONTH_TWO_DIGIT, "03/04/2021", dayFirst));
        assertEquals("2021", apply(TO_YEAR_FOUR_DIGIT, "03/04/2021", dayFirst));
        // 3 % 10 is 3, so the ordinal ends in "rd". 3 April 2021 is a Saturday, named here in
        // English, French and German.
        assertEquals("3rd", apply(TO_DAY_ORDINAL, "03/04/2021", dayFirst));
        assertEquals("Saturday", apply(TO_WEEKDAY_EN, "03/04/2021", dayFirst));
        assertEquals("samedi", apply(TO_WEEKDAY_FR, "03/04/2021", dayFirst));
        assertEquals("Samstag", apply(TO_WEEKDAY_DE, "03/04/2021", dayFirst));
        assertEquals(DataTypeEnum.DATE, TO_OTHER_PATTERN.getFunction().getDataType());
        assertEquals(DataTypeEnum.INTEGER, TO_YEAR_FOUR_DIGIT.getFunction().getDataType());
    }

    @Test
    public void dateThatMatchesNoPatternGivesNull() {
        // There is no 31 February, so the value fails the only pattern even though its shape fits.
        assertNull(apply(TO_YEAR_FOUR_DIGIT, "31/02/2021", dates("dd/MM/yyyy")));
        assertNull(apply(TO_YEAR_FOUR_DIGIT, "someday", dates("dd/MM/yyyy")));
        // several patterns match and the column has no frequent one to choose
        assertNull(apply(TO_YEAR_FOUR_DIGIT, "03/04/2021", dates()));
    }

    /**
     * The one-argument apply has no metadata to read the date with, so the date step is expected
     * to throw IllegalArgumentException.
     */
    @Test(expected = IllegalArgumentException.class)
    public void dateStepNeedsColumnMetadata() {
        TO_DAY_ONE_DIGIT.getFunction().apply("03/04/2021");
    }

    @Test
    public void dateStepsApplyOnlyToOriginalDateColumns() {
        PreProcessFunction toYear = TO_YEAR_FOUR_DIGIT.getFunction();
        // The data type "date" is accepted in lower case, while a preprocessed DATE column is
        // refused: only original date columns take date steps.
        assertTrue(toYear.shouldBeApplied(Column.newBuilder().setDataType("date").build(), null));
        assertFalse(toYear.shouldBeApplied(Column.newBuilder().setDataType("STRING").build(), null));
        assertFalse(toYear.shouldBeApplied(
                Column.newBuilder().setDataType("DATE").isPreProcessedColumn(true).build(), null));
    }

    @Test
    public void discoversThePatternEveryOutputHas() {
        ConvertDate toPattern = (ConvertDate) TO_OTHER_PATTERN.getFunction();
        // The discovered pattern and locale must fit every output. French month names give
        // Locale.FRENCH, and two outputs of different shapes give an empty pattern with no locale.
        assertEquals(Pair.of("yyyy-MM-dd", Locale.US), toPattern.discoverOutputPattern(Arrays.asList("2021-01-05",
                "2020-12-31")));
        assertEquals(Pair.of("d MMMM yyyy", Locale.FRENCH),
                toPattern.discoverOutputPattern(Arrays.asList("5 janvier 2021", "31 décembre 2020")));
        assertEquals(Pair.of("", null), toPattern.discoverOutputPattern(Arrays.asList("2021-01-05", "05/01/2021")));
    }
}
