/*
 * Tests the feature lines that FeatureConstructor builds for each token. Each line holds one
 * tab-separated value per named feature, in the order of the feature string: T/F flags, plus a
 * text column for the suffix or prefix. The second test checks that multi-word place names get T
 * on every one of their tokens.
 */
package org.talend.dataquality.nlp;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.talend.dataquality.nlp.toolkit.ToolkitType;

public class FeatureConstructorTest {

    @Test
    public void lookupAndShapeColumns() throws Exception {
        FeatureConstructor fc = new FeatureConstructor(ToolkitType.SCALANLP,
                "tokenisnumeric;tokenispunct;tokeninwordnet;tokeninstopwords;tokeninlastname;tokensuffixprefix;tokenisupper;tokeninacronym;tokeningeonames");
        // With offset -2 the suffix/prefix column holds the last two characters, e.g. "th" for
        // "Smith" and "24" for "2024". A token shorter than that, such as ".", stays whole.
        fc.setSuffixPrefixOffset(-2);
        List<String> lines = fc.construct(Arrays.asList("Smith", "flew", "to", "New", "York", "for", "IBM", "in", "2024", "."),
                Collections.<String> emptyList());
        // numeric, punct, in WordNet, stop word, last name, suffix, upper, acronym, geo name
        String[] expected = { "F F T F T th F F F", "F F F F F ew F F F", "F F F T F to F F F", "F F T F F ew F F T",
                "F F T F F rk F F T", "F F F T F or F F F", "F F F F F BM T T F", "F F T T F in F F F", "T F F F F 24 F F F",
                "T T F F F . F F F" };
        // Tabs become spaces only so that the expected strings stay readable.
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], lines.get(i).replace('\t', ' '));
        }
    }

    @Test
    public void multiWordPlaceNamesAreTaggedWhole() throws Exception {
        // With a single feature, each line is just that flag, so the whole list can be compared
        // directly.
        FeatureConstructor fc = new FeatureConstructor(ToolkitType.SCALANLP, "tokeningeonames");
        // "united states" is matched although "united states of america" shares its first words
        assertEquals(Arrays.asList("F", "T", "T", "F"),
                fc.construct(Arrays.asList("to", "United", "States", "today"), Collections.<String> emptyList()));
        // the sentence may end inside a longer candidate
        assertEquals(Arrays.asList("F", "T", "T"),
                fc.construct(Arrays.asList("to", "United", "States"), Collections.<String> emptyList()));
    }
}
