/*
 * Shares one CoreLabelTokenFactory, created lazily through the holder class, so callers reuse the
 * same factory.
 */
package org.talend.dataquality.nlp.toolkit.init;

import edu.stanford.nlp.process.CoreLabelTokenFactory;

public class StanfordTokenizerIODH {

    private final CoreLabelTokenFactory coreLabelTokenFactory;

    private StanfordTokenizerIODH() {
        // Unlike the model holders, this construction takes no arguments and reads nothing from
        // the classpath.
        coreLabelTokenFactory = new CoreLabelTokenFactory();
    }

    // Holder class: the instance is created on the first call to getInstance().
    private static class LazyIODHHolder {

        public static final StanfordTokenizerIODH stanfordTokenizerIODH = new StanfordTokenizerIODH();
    }

    public static StanfordTokenizerIODH getInstance() {
        return LazyIODHHolder.stanfordTokenizerIODH;
    }

    public CoreLabelTokenFactory getTokenizer() {
        return coreLabelTokenFactory;
    }

}
