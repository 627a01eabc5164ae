/*
 * Loads a three-class English CRF named-entity model once, when getInstance() is first called, and
 * gives every caller that same classifier through getClassifier().
 */
package org.talend.dataquality.nlp.toolkit.init;

import edu.stanford.nlp.ie.AbstractSequenceClassifier;
import edu.stanford.nlp.ie.crf.CRFClassifier;
import edu.stanford.nlp.ling.CoreLabel;

import org.talend.dataquality.nlp.toolkit.StanfordNLP;

public class StanfordCRFClassifierIODH {

    private final CRFClassifier<CoreLabel> crfClassifier;

    private StanfordCRFClassifierIODH() {
        // The path is the URL of the models directory found by the StanfordNLP class loader, with
        // the model's relative file name appended; loading runs inside this constructor.
        crfClassifier = CRFClassifier.getClassifierNoExceptions(StanfordNLP.class.getClassLoader()
                .getResource("edu/stanford/nlp/models/") + 
                "ner/english.all.3class.distsim.crf.ser.gz");
    }

    // Holder class: the instance is created on the first call to getInstance().
    private static class LazyIODHHolder {

        public static final StanfordCRFClassifierIODH STANFORD_CRF_CLASSIFIER_IODH = new StanfordCRFClassifierIODH();

    }

    public static StanfordCRFClassifierIODH getInstance() {
        return LazyIODHHolder.STANFORD_CRF_CLASSIFIER_IODH;
    }

    public AbstractSequenceClassifier<CoreLabel> getClassifier() {
        return this.crfClassifier;
    }

}
