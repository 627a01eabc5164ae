/*
 * Keeps one English maximum-entropy part-of-speech tagger, built on the first getInstance() call
 * and shared by all later callers.
 */
package org.talend.dataquality.nlp.toolkit.init;

import edu.stanford.nlp.tagger.maxent.MaxentTagger;

import org.talend.dataquality.nlp.toolkit.StanfordNLP;

public class StanfordTaggerIODH {

    private final MaxentTagger maxentTagger;

    private StanfordTaggerIODH() {
        // The tagger reads its model here, so a load failure surfaces as an error from the first
        // getInstance() call.
        maxentTagger = new MaxentTagger(StanfordNLP.class.getClassLoader().getResource("edu/stanford/nlp/models/") +
                "pos-tagger/english-left3words/english-left3words-distsim.tagger");
    }

    // Holder class: the instance is created on the first call to getInstance().
    private static class LazyIODHHolder {

        public static final StanfordTaggerIODH STANFORD_TAGGER_IODH = new StanfordTaggerIODH();

    }

    public static StanfordTaggerIODH getInstance() {
        return LazyIODHHolder.STANFORD_TAGGER_IODH;
    }

    public MaxentTagger getTagger() {
        return maxentTagger;
    }

}
