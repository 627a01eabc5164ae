// Stand-in for the DQ wordnet library's dictionary, over extJWNL and the WordNet 3.1 data it ships.
package org.talend.dataquality.wordnet;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.dictionary.Dictionary;

public final class WordNetDictionary {

    private static WordNetDictionary instance;

    private Dictionary dictionary;

    private WordNetDictionary() {
    }

    public static synchronized WordNetDictionary getInstance() {
        if (instance == null) {
            instance = new WordNetDictionary();
        }
        return instance;
    }

    private synchronized Dictionary dictionary() throws JWNLException {
        if (dictionary == null) {
            dictionary = Dictionary.getDefaultResourceInstance();
        }
        return dictionary;
    }

    /**
     * A term is valid when WordNet knows it whole ("date of birth") or knows each of its words once the term is cut
     * ("FirstName" → "first", "name").
     */
    public boolean isValidTerm(String term) {
        try {
            Dictionary dict = dictionary();
            String text = TextUtils.cutText(term).replace('_', ' ').trim();
            if (text.isEmpty()) {
                return false;
            }
            if (dict.lookupAllIndexWords(text).size() > 0) {
                return true;
            }
            for (String word : text.split("\\s+")) {
                if (dict.lookupAllIndexWords(word).size() == 0) {
                    return false;
                }
            }
            return true;
        } catch (JWNLException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void close() {
        if (dictionary != null) {
            try {
                dictionary.close();
            } catch (JWNLException e) {
                // already released
            }
            dictionary = null;
        }
    }
}
