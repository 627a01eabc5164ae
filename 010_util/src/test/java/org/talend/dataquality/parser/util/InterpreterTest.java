/*
 * Checks the three renderings of an Interpreter filled by setUp: the flat parsed list, the JSON
 * record and the XML record. setUp adds ADDRESS and NAME as matched rules, then stores five terms
 * in order: two "ADDRESS/..." details, two values under NAME and PHONE, which belongs to no rule.
 * It then gives the third term a standard value. Outputs called with true are therefore expected
 * to differ from raw ones only there.
 */
package org.talend.dataquality.parser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class InterpreterTest {

    private Interpreter interpreter;

    @Before
    public void setUp() {
        interpreter = new Interpreter();
        interpreter.reset();
        interpreter.addMatchedRule("ADDRESS");
        interpreter.addMatchedRule("NAME");
        interpreter.store("ADDRESS/street", "Main St");
        interpreter.store("ADDRESS/number", "12");
        interpreter.store("NAME", "John");
        interpreter.store("NAME", "Smith");
        interpreter.store("PHONE", "555-1234");
        // Index 2 in store order is the NAME term "John", so only the first NAME value gets the
        // standard value JOHN.
        Interpreter.Term last = interpreter.getTermList().get(2);
        last.setStandardTerm("JOHN");
    }

    @Test
    public void parsedOutputKeepsOrderAndParsedKeys() {
        JSONObject parsed = new JSONObject(interpreter.getParsedOutput());
        // One entry per store call, in store order, with keys kept whole: entry 0 is the first
        // store and entry 4 is PHONE.
        assertEquals(5, parsed.getJSONArray("record").length());
        assertEquals("Main St", parsed.getJSONArray("record").getJSONObject(0).getString("ADDRESS/street"));
        assertEquals("555-1234", parsed.getJSONArray("record").getJSONObject(4).getString("PHONE"));
    }

    @Test
    public void jsonOutputGroupsDetailsAccumulatesRepeatsAndKeepsUnmatched() {
        // With false the raw values are expected. Details lose their "ADDRESS/" prefix under the
        // rule, and the two NAME values become a JSON array.
        JSONObject record = new JSONObject(interpreter.getJSONOutput(false)).getJSONObject("record");
        assertEquals("Main St", record.getJSONObject("ADDRESS").getString("street"));
        assertEquals("12", record.getJSONObject("ADDRESS").getString("number"));
        assertEquals("John", record.getJSONArray("NAME").getString(0));
        assertEquals("Smith", record.getJSONArray("NAME").getString(1));
        // PHONE names no added rule, so it is expected under UNMATCHED, keyed by its full name.
        assertEquals("555-1234", record.getJSONObject("UNMATCHED").getString("PHONE"));
        // With true the standard value set in setUp replaces "John", while the other terms keep
        // their raw values.
        JSONObject standard = new JSONObject(interpreter.getJSONOutput(true)).getJSONObject("record");
        assertEquals("JOHN", standard.getJSONArray("NAME").getString(0));
    }

    @Test
    public void xmlOutputNestsRulesAndAppendsUnmatched() {
        // Compact output ending in one line break. The repeated NAME key gives two sibling
        // elements, standardized JOHN first, and unmatched terms come after the rules.
        assertEquals("<record><ADDRESS><street>Main St</street><number>12</number></ADDRESS><NAME>JOHN</NAME>"
                + "<NAME>Smith</NAME><UNMATCHED><PHONE>555-1234</PHONE></UNMATCHED></record>\n",
                interpreter.getXMLOutput(true));
        interpreter.setFormatXmlOutput(true);
        // Once formatting is on, elements are expected on their own lines with four-space indents,
        // and here street shares the indent of ADDRESS.
        assertTrue(interpreter.getXMLOutput(false).startsWith("<record>\n    <ADDRESS>\n    <street>Main St</street>"));
    }

    @Test
    public void xmlOutputStandardizesUnmatchedValues() {
        // Index 4 is the PHONE term; its standard value should appear only in the standardized
        // XML.
        interpreter.getTermList().get(4).setStandardTerm("5551234");
        assertTrue(interpreter.getXMLOutput(true).contains("<UNMATCHED><PHONE>5551234</PHONE></UNMATCHED>"));
        assertTrue(interpreter.getXMLOutput(false).contains("<UNMATCHED><PHONE>555-1234</PHONE></UNMATCHED>"));
    }

    @Test
    public void withoutRulesEveryTermIsUnmatched() {
        Interpreter plain = new Interpreter();
        // With no matched rule, "A/b" is not split at its slash and stays whole under UNMATCHED.
        // In XML the ampersand is escaped but the slash stays in the tag name.
        plain.store("A/b", "x & y");
        assertEquals("x & y", new JSONObject(plain.getJSONOutput(false)).getJSONObject("record")
                .getJSONObject("UNMATCHED").getString("A/b"));
        assertEquals("<record><UNMATCHED><A/b>x &amp; y</A/b></UNMATCHED></record>\n", plain.getXMLOutput(false));
    }
}
