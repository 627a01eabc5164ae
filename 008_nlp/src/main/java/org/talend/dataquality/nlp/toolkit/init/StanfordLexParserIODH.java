/*
 * Holds one English PCFG lexicalized parser, loaded when getInstance() is first called, and
 * returns that same parser from getParser().
 */
package org.talend.dataquality.nlp.toolkit.init;

import edu.stanford.nlp.parser.lexparser.LexicalizedParser;

import org.talend.dataquality.nlp.toolkit.StanfordNLP;

public class StanfordLexParserIODH {

    private final LexicalizedParser lexicalizedParser;

    private StanfordLexParserIODH() {
        // The empty options array loads the model with no extra parser flags; the path is built
        // from the models directory URL, as in the other model holders.
        lexicalizedParser = LexicalizedParser.loadModel(StanfordNLP.class.getClassLoader().getResource("edu/stanford/nlp/models/") +
                "lexparser/englishPCFG.ser.gz", new String[0]);
    }

    // Holder class: the instance is created on the first call to getInstance().
    private static class LazyIODHHolder {

        public static final StanfordLexParserIODH STANFORD_LEX_PARSER_IODH = new StanfordLexParserIODH();

    }

    public static StanfordLexParserIODH getInstance() {
        return LazyIODHHolder.STANFORD_LEX_PARSER_IODH;
    }

    public LexicalizedParser getParser() {
        return lexicalizedParser;
    }

}
