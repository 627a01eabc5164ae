/*
 * Opens the WordNet dictionary packaged as a default resource once, on the first getInstance()
 * call, and shares it; a load failure is logged, not thrown.
 */
package org.talend.dataquality.nlp.toolkit.init;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.dictionary.Dictionary;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WordNetDictionaryIODH {

    private static final Logger LOGGER = LoggerFactory.getLogger(WordNetDictionaryIODH.class);

    private final Dictionary dictionary;

    private WordNetDictionaryIODH() {
        // The local variable lets the final field be assigned exactly once after the try block,
        // whichever way it ends.
        Dictionary dic = null;
        try {
            dic = Dictionary.getDefaultResourceInstance();
        } catch (JWNLException e) {
            LOGGER.warn("Default Resource Instance not loaded.", e);
        }
        this.dictionary = dic;
    }

    // Holder class: the instance is created on the first call to getInstance().
    private static class LazyIODHHolder {

        public static final WordNetDictionaryIODH WORD_NET_DICTIONARY_IODH = new WordNetDictionaryIODH();

    }

    public static WordNetDictionaryIODH getInstance() {
        return LazyIODHHolder.WORD_NET_DICTIONARY_IODH;
    }

    /**
     * Returns null when the default resource failed to load, so callers need to check before use.
     */
    public Dictionary getDictionary() {
        return dictionary;
    }

}
