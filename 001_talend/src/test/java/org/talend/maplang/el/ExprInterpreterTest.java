/*
 * Runs the expression interpreter end to end. Each test sets an expression on the interpreter
 * field and evaluates it, then reads the result or checks the exact exception class. The
 * interpreter is created from the context field, so values written by storeValue or by assignments
 * in an expression can be read through context.getStore(). The Java-call test sets the context
 * flag and then builds a second interpreter from that context.
 */
package org.talend.maplang.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.talend.maplang.el.interpreter.api.ArithmeticOperationException;
import org.talend.maplang.el.interpreter.api.ExprInterpreter;
import org.talend.maplang.el.interpreter.api.ExprInterpreterException;
import org.talend.maplang.el.interpreter.api.ExprInterpreterFactory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.interpreter.api.FunctionCallException;
import org.talend.maplang.el.interpreter.api.NotComparableException;
import org.talend.maplang.el.interpreter.api.NotEvaluableAsBooleanException;

public class ExprInterpreterTest {

    private final ExprLangContext context = new ExprLangContext();

    private final ExprInterpreter interpreter = ExprInterpreterFactory.create(context);

    /**
     * Replaces the current expression before evaluating. Stored values persist between calls
     * within one test, but JUnit builds a new instance for each test method, so nothing carries
     * across tests.
     */
    private Object eval(String expression) {
        interpreter.setExpression(expression);
        return interpreter.eval();
    }

    @Test
    public void evaluatesAProgramOverTheStore() {
        Map<String, Object> order = new HashMap<>();
        Map<String, Object> line = new HashMap<>();
        line.put("qty", 3);
        order.put("lines", Arrays.asList(line));
        interpreter.storeValue("order", order);
        interpreter.storeValue("$rate", new BigDecimal("0.5"));
        // 3 * 3 gives the int 9, and multiplying by the decimal rate gives BigDecimal 4.5. Dotted
        // and indexed paths walk into the stored map and list.
        assertEquals(new BigDecimal("4.5"), eval("total = order.lines[0].qty * 3 * $rate; total"));
        assertEquals(new BigDecimal("4.5"), context.getStore().get("total"));
        // After assigning to a new path, the store is read and cleared with that same path text,
        // and after remove it reads null.
        eval("order.lines[0].price = 2");
        assertEquals(2, context.getStore().get("order.lines[0].price"));
        assertEquals(2, context.getStore().remove("order.lines[0].price"));
        assertNull(context.getStore().get("order.lines[0].price"));
    }

    @Test
    public void literalsAndArithmeticWiden() {
        assertEquals(7, eval("1 + 2 * 3"));
        assertEquals(-1, eval("5-3*2"));
        // Integer division truncates, so 10 / 4 is 2. A decimal literal widens the result to
        // BigDecimal 2.5, an L suffix gives a Long and an f suffix gives a Float.
        assertEquals(2, eval("10 / 4"));
        assertEquals(new BigDecimal("2.5"), eval("10 / 4.0"));
        assertEquals(6L, eval("2L * 3"));
        assertEquals(3.0f, eval("1.5f * 2"));
        assertEquals(1, eval("7 % 3"));
        // With a string operand, + concatenates, so 'a' + 1 is "a1". * on a string throws.
        assertEquals("a1", eval("'a' + 1"));
        assertNull(eval("null"));
        // Division by zero surfaces as the ArithmeticOperationException subclass, checked by exact
        // class against the base type.
        assertEquals(ArithmeticOperationException.class, assertThrows(ExprInterpreterException.class, () -> eval("1 / 0")).getClass());
        assertThrows(ArithmeticOperationException.class, () -> eval("'a' * 2"));
    }

    @Test
    public void comparisonsAndLogicShortCircuit() {
        // 2 == 2.0 compares numbers across types, and strings compare in order, so 'b' > 'a'
        // holds.
        assertEquals(true, eval("2 == 2.0 && 'b' > 'a' && 1 != 2 && 3 >= 3 && (2 <= 1) == false"));
        // An unset variable reads as null rather than failing.
        assertEquals(true, eval("missing == null"));
        // Once the left operand decides the result, the right one is not evaluated, so the
        // undefined call raises nothing.
        assertEquals(false, eval("1 > 2 && undefined()"));
        assertEquals(true, eval("1 < 2 || undefined()"));
        assertEquals(true, eval("undefined() || true"));
        assertEquals(false, eval("!(1 < 2)"));
        // Ordering a number against a string throws NotComparableException. A non-boolean used
        // with && or ! throws NotEvaluableAsBooleanException.
        assertEquals(NotComparableException.class, assertThrows(ExprInterpreterException.class, () -> eval("1 < 'a'")).getClass());
        assertThrows(NotEvaluableAsBooleanException.class, () -> eval("1 && true"));
        assertThrows(NotEvaluableAsBooleanException.class, () -> eval("!'a'"));
    }

    @Test
    public void ifElseSwitchAndBlocks() {
        interpreter.storeValue("x", 5);
        // The first true branch wins: 5 > 10 fails and 5 > 4 holds, giving 'b'.
        assertEquals("b", eval("if (x > 10) 'a' else if (x > 4) 'b' else 'c'"));
        // An if without else whose condition is false yields null.
        assertNull(eval("if (x > 10) 'a'"));
        // A case body may hold several statements and its value is the last one, so case 5 gives
        // 'FIVE'. The default branch is not reached after a matching case.
        assertEquals("FIVE", eval("switch (x) { case 1: 'one' case 5: 'five'; 'FIVE' default: 'other' }"));
        assertEquals("other", eval("switch (x) { case 1: 'one' default: 'other' }"));
        // A block's value is its last expression: z = 1, then z + 1 = 2.
        assertEquals(2, eval("{ z = 1; z + 1 }"));
    }

    @Test
    public void builtInFunctions() {
        assertEquals("a5true", eval("concat('a', 5, true)"));
        // Function names match regardless of case. A hex literal is joined as its source text
        // 0x0A, not as 10.
        assertEquals("a-b-c", eval("ConcatWith('-', 'a', 'b', 'c')"));
        assertEquals("a0x0Ab", eval("concatWith(0x0A, 'a', 'b')"));
        assertEquals(true, eval("contains('hello', 'ell')"));
        assertEquals(true, eval("contains(0x0A0B, '0x0b')"));
        assertEquals(false, eval("contains(0xA0B0, '0x0b')"));
        // The result takes the wider operand type: the int 3 beats 2.5f and comes back as Float
        // 3.0, while 3L stays a Long.
        assertEquals(3.0f, eval("max(3, 2.5f)"));
        assertEquals(3L, eval("min(3L, 7)"));
        String message = assertThrows(FunctionCallException.class, () -> eval("concat('a')")).getMessage();
        // Error messages carry a line and column prefix. concat needs at least two arguments.
        assertEquals("Line 1, column 1: Function concat takes at least 2 arguments, not 1.", message);
        assertThrows(FunctionCallException.class, () -> eval("nothing(1)"));
    }

    @Test
    public void javaCallsOnlyWhenAllowed() {
        // Java calls are refused on a default context.
        String message = assertThrows(FunctionCallException.class, () -> eval("java('java.lang.Math', 'abs', -3)"))
                .getMessage();
        assertTrue(message, message.startsWith("Java calls are not allowed"));

        context.setJavaCallAllowed(true);
        ExprInterpreter allowed = ExprInterpreterFactory.create(context);
        allowed.setExpression("java('java.lang.Math', 'abs', -3)");
        // -3 is an int literal, so the call returns the int 3. With the -2.5 literal the test
        // compares the result only as a double.
        assertEquals(3, allowed.eval());
        allowed.setExpression("java('java.lang.Math', 'abs', -2.5)");
        assertEquals(2.5, ((Number) allowed.eval()).doubleValue(), 0);
        // javaNew builds an object, and java then calls an instance method on it when given that
        // object instead of a class name.
        allowed.setExpression("java(javaNew('java.lang.StringBuilder', 'ab'), 'reverse')");
        assertEquals("ba", allowed.eval().toString());
        allowed.setExpression("java('no.such.Class', 'f')");
        assertThrows(FunctionCallException.class, allowed::eval);
    }
}
