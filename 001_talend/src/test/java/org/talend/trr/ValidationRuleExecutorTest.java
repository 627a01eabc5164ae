/*
 * Drives ValidationRuleExecutor with rules built in memory and a one-category dictionary, and
 * checks how results are grouped by rule, line, column and cell. The first test follows the full
 * order: init with column names, per-rule parameters and data types, one execute per row, end,
 * then the getters. The second test also checks that init fails for unknown semantic types and for
 * wrong mappings.
 */
package org.talend.trr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.talend.trr.runtime.validation.ValidationResult.INVALID;
import static org.talend.trr.runtime.validation.ValidationResult.NOT_APPLICABLE;
import static org.talend.trr.runtime.validation.ValidationResult.NOT_EXECUTABLE;
import static org.talend.trr.runtime.validation.ValidationResult.VALID;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;
import org.talend.dataquality.semantic.model.DQCategory;
import org.talend.dataquality.semantic.snapshot.DictionarySnapshot;
import org.talend.trr.runtime.Rule;
import org.talend.trr.runtime.exception.DQCategoryNotFoundException;
import org.talend.trr.runtime.exception.RuleExecutionException;
import org.talend.trr.runtime.model.DataType;
import org.talend.trr.runtime.model.NativeType;
import org.talend.trr.runtime.model.Parameter;
import org.talend.trr.runtime.model.ParameterType;
import org.talend.trr.runtime.validation.ValidationRuleExecutor;
import org.talend.trr.runtime.converter.ValueFormat;

public class ValidationRuleExecutorTest {

    /**
     * Shared with the other test classes. It holds only an EMAIL category with a
     * regular-expression pattern, so any other semantic type name is unknown to it.
     */
    static DictionarySnapshot snapshot() {
        DQCategory email = new DQCategory();
        email.setName("EMAIL");
        email.setLabel("Email");
        email.setPattern("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
        return new DictionarySnapshot(Collections.singletonMap("EMAIL", email));
    }

    static Parameter column(String name) {
        return new Parameter(name, ParameterType.COLUMN, name);
    }

    private static Rule rule(String expression) {
        // The expression also serves as the rule name.
        return new Rule(UUID.randomUUID(), expression, expression);
    }

    @Test
    public void validatesRowsByRuleLineColumnAndCell() throws RuleExecutionException {
        ValidationRuleExecutor executor = new ValidationRuleExecutor(Arrays.asList(rule("age >= 18"),
                rule("if (country == 'France') isOfType(email, 'EMAIL')"), rule("start <= end")), snapshot());
        Map<String, DataType> types = new HashMap<>();
        // start and end arrive as integers counting days since the epoch and are read as dates, so
        // 10 <= 20 compares two dates.
        DataType days = new DataType(NativeType.DATE, Collections.singletonList(ValueFormat.DAYS_SINCE_EPOCH));
        types.put("start", days);
        types.put("end", days);
        executor.init(Arrays.asList("age", "country", "email", "start", "end"),
                Arrays.asList(Arrays.asList(column("age")), Arrays.asList(column("country"), column("email")),
                        Arrays.asList(column("start"), column("end"))),
                types);
        // Row 0 satisfies all three rules.
        executor.execute(20, "France", "ann@example.com", 10, 20);
        // Age 15 fails. Spain makes the if-rule NOT_APPLICABLE, and 30 > 20 fails the date rule.
        executor.execute(15, "Spain", "bad", 30, 20);
        // Age "x" cannot be compared, so that rule is NOT_EXECUTABLE. The bad email fails, and 1
        // <= 2 holds.
        executor.execute("x", "France", "bad", 1, 2);
        executor.end();

        assertEquals(3, executor.getResults().size());
        assertEquals(Arrays.asList(VALID, INVALID, NOT_EXECUTABLE), executor.getResultsByRule(0).getResults());
        assertEquals(Arrays.asList(VALID, NOT_APPLICABLE, INVALID), executor.getResultsByRule(1).getResults());
        assertEquals(Arrays.asList(VALID, INVALID, VALID), executor.getResultsByRule(2).getResults());
        assertEquals(VALID, executor.getResultsByLine(0));
        // Row 2 mixes NOT_EXECUTABLE, INVALID and VALID and comes out INVALID.
        assertEquals(INVALID, executor.getResultsByLine(2));
        // email takes the results of the if-rule, which reads it in its action.
        assertEquals(Arrays.asList(VALID, NOT_APPLICABLE, INVALID), executor.getResultsByColumn("email").getResults());
        // country is only read in a condition: no result of its own
        assertEquals(Arrays.asList(NOT_APPLICABLE, NOT_APPLICABLE, NOT_APPLICABLE),
                executor.getResultsByColumn(1).getResults());
        assertEquals(NOT_EXECUTABLE, executor.getResultsByCell(0, 2));
        assertEquals(INVALID, executor.getResultsByCell("end", 1, 2));
    }

    @Test
    public void unconvertibleValuesAndUnknownTypes() throws RuleExecutionException {
        ValidationRuleExecutor executor = new ValidationRuleExecutor(Arrays.asList(rule("t1 < t2")), snapshot());
        // a time is read from milliseconds since epoch as its UTC time of day: 00:00:01 is before 01:00
        Map<String, DataType> types = new HashMap<>();
        types.put("t1", new DataType(NativeType.TIME, Collections.singletonList(ValueFormat.MILLIS_SINCE_EPOCH)));
        types.put("t2", new DataType(NativeType.TIME, Collections.singletonList(ValueFormat.SECONDS_SINCE_DAYS_START)));
        executor.init(Arrays.asList("t1", "t2"), Arrays.asList(Arrays.asList(column("t1"), column("t2"))), types);
        // 3600 seconds after the start of the day is 01:00, later than t1 at 00:00:01.
        executor.execute(1000, 3600);
        assertEquals(VALID, executor.getResultsByLine(0));

        ValidationRuleExecutor unknownType = new ValidationRuleExecutor(
                Arrays.asList(rule("isOfType(code, 'NO_SUCH_TYPE') || isOfType(code, 'integer')")), snapshot());
        List<List<Parameter>> parameters = Arrays.asList(Arrays.asList(column("code")));
        // init checks the semantic types named in the rule against the dictionary before any row
        // runs, so NO_SUCH_TYPE fails there.
        assertThrows(DQCategoryNotFoundException.class, () -> unknownType.init(Arrays.asList("code"), parameters));
        // A parameter list that maps other instead of the rule's variable code also makes init
        // fail.
        assertThrows(RuleExecutionException.class, () -> unknownType.init(Arrays.asList("code"),
                Arrays.asList(Arrays.asList(column("other")))));
    }
}
