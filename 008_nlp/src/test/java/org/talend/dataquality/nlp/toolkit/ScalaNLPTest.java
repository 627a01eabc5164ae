/*
 * Runs one text through each ScalaNLP toolkit step, with each step's output feeding the next.
 * Sentences go into tokenization. The tokens go into tagging, entity recognition, parsing and
 * stop-word removal, and the tokens with their tags go into lemmatization.
 */
package org.talend.dataquality.nlp.toolkit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ScalaNLPTest {

    @Test
    public void pipelineFromSentencesToLemmas() throws Exception {
        AbstractToolkit nlp = ToolkitFactory.create(ToolkitType.SCALANLP);
        List<String> sentences = nlp.sentenceSplit("Mr. Smith works for Acme Corp. in Paris. \n He didn't like it!");
        // "Mr." and "Corp." do not end a sentence, and the line break with its spaces is dropped
        // between the two sentences.
        assertEquals(Arrays.asList("Mr. Smith works for Acme Corp. in Paris.", "He didn't like it!"), sentences);
        List<String> tokens = nlp.tokenization(sentences);
        // "Mr." stays whole, but "Corp." loses its period to a separate token, and "didn't"
        // becomes "did" and "n't".
        assertEquals(Arrays.asList("Mr.", "Smith", "works", "for", "Acme", "Corp", ".", "in", "Paris", ".", "He", "did",
                "n't", "like", "it", "!"), tokens);
        List<String> pos = nlp.partOfSpeechTagging(tokens);
        assertEquals(Arrays.asList("PRP", "VBD", "RB"), pos.subList(10, 13));
        assertEquals(Arrays.asList("PER", "PER", "O", "O", "ORG", "ORG", "O", "O", "LOC"),
                nlp.namedEntityRecognition(tokens).subList(0, 9));
        assertTrue(nlp.syntacticParsing(tokens).contains("(NP (NNP Acme) (NNP Corp))"));
        // Index 11 is "did", lemmatized to "do" using its tag VBD.
        assertEquals("do", nlp.lemmatization(tokens, pos).get(11));
        assertEquals(Arrays.asList("Mr.", "Smith", "works", "Acme"), nlp.removeStopWords(tokens).subList(0, 4));
    }
}
