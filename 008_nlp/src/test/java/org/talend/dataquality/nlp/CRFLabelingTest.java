/*
 * Checks that labelSentence wraps each matched token in tags named by its label, tags only one of
 * two "Paris" occurrences, and skips "Nice", which the sentence lacks.
 */
package org.talend.dataquality.nlp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class CRFLabelingTest {

    @Test
    public void repeatedTokenIsTaggedWhereItsLetterCountFits() {
        String labelled = CRFLabeling.labelSentence(Arrays.asList(new CRFLabeling.TokenNumCharPair("Hilton", 5, "PER"),
                new CRFLabeling.TokenNumCharPair("Paris", 15, "LOC"), new CRFLabeling.TokenNumCharPair("Nice", 0, "LOC")),
                "Paris Hilton left Paris.");
        // "Nice" is not in the sentence and gets no tag
        assertEquals("Paris <PER>Hilton</PER> left <LOC>Paris</LOC>.", labelled);
    }
}
