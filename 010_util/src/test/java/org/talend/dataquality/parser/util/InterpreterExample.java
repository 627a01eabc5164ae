package org.talend.dataquality.parser.util;

/** README example: stores a few parsed terms and matched rules, then prints the three renderings. */
public class InterpreterExample {

    public static void main(String[] args) {
        Interpreter interpreter = new Interpreter();
        interpreter.addMatchedRule("ADDRESS");
        interpreter.store("ADDRESS/street", "Main St");
        interpreter.store("ADDRESS/number", "12");
        interpreter.store("PHONE", "555-1234");
        interpreter.setFormatXmlOutput(true);
        System.out.println(interpreter.getParsedOutput());
        System.out.println(interpreter.getJSONOutput(false));
        System.out.println(interpreter.getXMLOutput(false));
    }
}
