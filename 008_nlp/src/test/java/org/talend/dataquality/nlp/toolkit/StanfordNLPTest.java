/*
 * Runs a two-sentence text through the StanfordNLP toolkit, which is created once for the class,
 * and checks the output of each step. A second test maps tokens back to their character spans in a
 * sentence.
 */
package org.talend.dataquality.nlp.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;

public class StanfordNLPTest {

    private static final String TEXT = "John Smith lives in London. He was running to the station.";

    private static StanfordNLP nlp;

    @BeforeClass
    public static void load() throws Exception {
        // The factory returns an AbstractToolkit; the cast throws ClassCastException if
        // STANFORDNLP yields another class.
        nlp = (StanfordNLP) ToolkitFactory.create(ToolkitType.STANFORDNLP);
    }

    @Test
    public void pipelineFromSentencesToLemmas() {
        List<String> sentences = nlp.sentenceSplit(TEXT);
        assertEquals(Arrays.asList("John Smith lives in London.", "He was running to the station."), sentences);
        List<String> tokens = nlp.tokenization(sentences);
        assertEquals(Arrays.asList("John", "Smith", "lives", "in", "London", ".", "He", "was", "running", "to", "the",
                "station", "."), tokens);
        List<String> pos = nlp.partOfSpeechTagging(tokens);
        assertEquals(Arrays.asList("NNP", "NNP", "VBZ", "IN", "NNP", "."), pos.subList(0, 6));
        // Here the entity tags are PERSON and LOCATION, where the ScalaNLP test expects PER and
        // LOC.
        assertEquals(Arrays.asList("PERSON", "PERSON", "O", "O", "LOCATION"), nlp.namedEntityRecognition(tokens).subList(0, 5));
        // Only the six tokens of the first sentence are parsed.
        String parse = nlp.syntacticParsing(tokens.subList(0, 6));
        assertTrue(parse, parse.contains("(NP (NNP John) (NNP Smith))"));
        // The labels come out as Optional[...] strings joined with no separator; the first three
        // belong to John, Smith and lives.
        assertTrue(nlp.dependencyParsing(TEXT).startsWith("Optional[compound]Optional[nsubj]Optional[root]"));
        assertEquals(Arrays.asList("live", "in", "London"), nlp.lemmatization(tokens, pos).subList(2, 5));
        // Index 8 is "running".
        assertEquals("run", nlp.stemming(tokens).get(8));
        // "in", "He", "was", "to" and "the" are removed, while the periods stay.
        assertEquals(Arrays.asList("John", "Smith", "lives", "London", ".", "running", "station", "."),
                nlp.removeStopWords(tokens));
    }

    @Test
    public void tokenOffsetsFollowTheSentence() {
        List<AbstractToolkit.TokenSpan> spans = nlp.getTokenOffset(Arrays.asList("Mr.", ".", "Smith", "met", "Smith"),
                "Mr. Smith met Smith");
        // The values are start/end pairs with an exclusive end, e.g. "Mr." is 0 to 3. The "." gets
        // -1, -1 because there is no period after "Mr.". The second "Smith" maps to 14, past the
        // first one at 4.
        int[] expected = { 0, 3, -1, -1, 4, 9, 10, 13, 14, 19 };
        for (int i = 0; i < spans.size(); i++) {
            assertEquals(expected[2 * i], spans.get(i).getStart());
            assertEquals(expected[2 * i + 1], spans.get(i).getEnd());
        }
    }
}
