/*
 * Checks the tree the parser builds through ELNode.toString, where an operator or construct prints
 * as name(children) and the root of a semicolon-separated program prints as a bare parenthesised
 * list. It also pins syntax error messages, including their line and column.
 */
package org.talend.maplang.el;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.talend.maplang.el.parser.ExprLangException;
import org.talend.maplang.el.parser.ExprParser;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;

public class ExprParserTest {

    private final ExprParser parser = new ExprParser();

    @Test
    public void parseBuildsTheTree() {
        ELNode root = parser.parse("y = a.b[0] - 5 * $x; if (y >= 1 && !ok) 'big' else if (y < 0) f(1, 2L) else null");
        assertEquals(ELNodeType.ROOT, root.getType());
        // The if node flattens its else-if chain into alternating condition and branch children. A
        // final else node wraps the last branch.
        assertEquals("(=(y,-(a.b[0],*(5,$x))),if(&&(>=(y,1),!(ok)),big,<(y,0),f(1,2L),else(null)))", root.toString());
        ELNode ifNode = root.getChild(1);
        assertEquals(ELNodeType.IF_THEN_ELSE, ifNode.getType());
        // There are two CONDITION children, one for the if and one for the else if.
        assertEquals(2, ifNode.getChildren(ELNodeType.CONDITION).size());
        // The path root, assignment, minus, times, second operand reaches $x, which parses as a
        // VARIABLE.
        assertEquals(ELNodeType.VARIABLE, root.getChild(0).getChild(1).getChild(1).getChild(1).getType());
        assertEquals(1, ifNode.getChild(0).getLine());
    }

    @Test
    public void operatorsAssociateToTheLeftAndBindByPrecedence() {
        // Operators of equal precedence group to the left: 10-4-3 is (10-4)-3. && binds tighter
        // than ||, and a run of || folds into one node with all of its operands.
        assertEquals("-(-(10,4),3)", parser.parse("10-4 -3").toString());
        assertEquals("||(&&(a,b),&&(c,d),e)", parser.parse("a && b || c && d || e").toString());
        assertEquals("+(1,%(/(*(2,3),4),5))", parser.parse("1 + 2 * 3 / 4 % 5").toString());
    }

    @Test
    public void switchAndValueExpression() {
        ELNode root = parser.parse("switch (x) { case 1: a = 2; 'one' case 2: 'two' default: 'other' }");
        // A case body with several statements prints as a nested list. parseValueExpr returns the
        // expression without the root wrapper.
        assertEquals("switch(x,case(1,(=(a,2),one)),case(2,two),default(other))", root.toString());
        assertEquals("+(a,1)", parser.parseValueExpr("a + 1").toString());
    }

    @Test
    public void syntaxErrorsGiveTheProvidersMessage() {
        String message = assertThrows(ExprLangException.class, () -> parser.parse("a +")).getMessage();
        // The error points just past the input, at column 4 after "a +", and lists what could
        // follow, such as a path or true or false.
        assertTrue(message, message.startsWith("Syntax error at line 1, column 4: unexpected input after \"a +\"."));
        assertTrue(message, message.contains("path") && message.contains("true or false"));

        message = assertThrows(ExprLangException.class, () -> parser.parse("a = 1;\n/* c */ b +")).getMessage();
        // The line number counts the newline, while the quoted text shows it as a space and keeps
        // the comment.
        assertTrue(message, message.startsWith("Syntax error at line 2, column 12: unexpected input after \"a = 1; /* c */ b +\"."));

        message = assertThrows(ExprLangException.class, () -> parser.parse("a ? b")).getMessage();
        // An unknown character is reported as an invalid token, together with the tokens allowed
        // at that point.
        assertEquals("Syntax error at line 1, column 3: invalid token \"?\". Expected: \";\", end of expression.", message);
        message = assertThrows(ExprLangException.class, () -> parser.parse("a |b")).getMessage();
        assertEquals("Syntax error at line 1, column 3: invalid token \"|\". Expected: \";\", end of expression.", message);

        message = assertThrows(ExprLangException.class, () -> parser.parse("switch (x) { }")).getMessage();
        // An empty switch body is rejected with a message naming case and default.
        assertTrue(message, message.contains("case") && message.contains("default"));

        // parseValueExpr accepts a single expression, so a semicolon sequence is a syntax error.
        assertThrows(ExprLangException.class, () -> parser.parseValueExpr("a; b"));
    }
}
