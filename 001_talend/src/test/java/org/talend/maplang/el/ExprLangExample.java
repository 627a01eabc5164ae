package org.talend.maplang.el;

import org.talend.maplang.el.interpreter.api.ExprInterpreter;
import org.talend.maplang.el.interpreter.api.ExprInterpreterFactory;
import org.talend.maplang.el.interpreter.api.ExprLangContext;
import org.talend.maplang.el.parser.DSLException;
import org.talend.maplang.el.parser.ExprParser;

/**
 * README example: parses and evaluates the expressions given as arguments (or a few samples),
 * with x = 5 and name = "Bob" in the store.
 */
public class ExprLangExample {

    public static void main(String[] args) {
        String[] expressions = args.length > 0 ? args
                : new String[] { "1 + 2 * 3", "if (x > 3) concat(name, ' is big') else 'small'",
                        "switch (x) { case 5: y = max(x, 2.5f); y * 2 default: 0 }", "x >= 5 && !(name == 'Al')",
                        "x +" };
        ExprLangContext context = new ExprLangContext();
        ExprInterpreter interpreter = ExprInterpreterFactory.create(context);
        interpreter.storeValue("x", 5);
        interpreter.storeValue("name", "Bob");
        for (String expression : expressions) {
            try {
                System.out.println(expression);
                System.out.println("  tree:  " + new ExprParser().parse(expression));
                interpreter.setExpression(expression);
                System.out.println("  value: " + interpreter.eval());
            } catch (DSLException e) { // a syntax error or an evaluation error
                System.out.println("  error: " + e.getMessage());
            }
        }
    }
}
