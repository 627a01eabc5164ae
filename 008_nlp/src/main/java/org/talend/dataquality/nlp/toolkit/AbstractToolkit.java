package org.talend.dataquality.nlp.toolkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import opennlp.tools.stemmer.PorterStemmer;

import org.apache.commons.io.IOUtils;

/**
 * Abstract class for toolkit
 *
 * An Abstract class to enable multiple toolkit interfaces
 *
 */
public abstract class AbstractToolkit implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
	 * Path to the sentence split model
	 */
	String sentenceSplitModelPath;

	/**
	 * Path to the tokenization model
	 */
	String tokenizationModelPath;
	
	/**
	 * Path to the Part Of Speech tagging model
	 */
	String partOfSpeechTaggingModelPath;

	/**
	 * Path to the named entity recognition model
	 */
	String namedEntityModelPath;

	/**
	 * Path to the syntactic parsing model
	 */
	String syntacticParsingModelPath;
	
	/**
	 * stop words
	 */
	private Set<String> stopWordsList;
	
	/**
	 * point pattern
	 */
    Pattern point = Pattern.compile("\\.{2}");

	/**
	 * Default Constructor, loads the stop words list
	 * @throws IOException 
	 */
	public AbstractToolkit() throws IOException {
		String stopWordsFile = "";
        // Every subclass construction reads the stop word list from the classpath resource
        // stopwords.txt, one word per line, split on "\n" only.
        InputStream stopWordsStream = this.getClass().getClassLoader().getResourceAsStream("stopwords.txt");
        try {
            stopWordsFile = IOUtils.toString(stopWordsStream);
        } finally {
            IOUtils.closeQuietly(stopWordsStream);
        }
		stopWordsList = new HashSet<String>(Arrays.asList(stopWordsFile.split("\n")));
	}

	/**
	 * Getter for the path of sentence split model
	 * 
	 * @return
	 */
	public String getSentenceSplitModelPath() {
		return sentenceSplitModelPath;
	}

	/**
	 * Setter for the path of the sentence split model
	 * 
	 * @param sentenceSplitModelPath
	 */
	public abstract void setSentenceSplitModelPath(String sentenceSplitModelPath);

	/**
	 * Getter for the path of tokenization model
	 * 
	 * @return
	 */
	public String getTokenizationModelPath() {
		return tokenizationModelPath;
	}

	/**
	 * Setter for the path of the tokenization model
	 * 
	 * @param tokenizationModelPath
	 */
	public abstract void setTokenizationModelPath(String tokenizationModelPath);

	/**
	 * Getter for the path of POS model
	 * 
	 * @return
	 */
	public String getPartOfSpeechTaggingModelPath() {
		return partOfSpeechTaggingModelPath;
	}

	/**
	 * Setter for the path of the POS model
	 * 
	 * @param partOfSpeechTaggingModelPath
	 */
	public abstract void setPartOfSpeechTaggingModelPath(String partOfSpeechTaggingModelPath);

	/**
	 * Getter for the path of NER Model
	 * 
	 * @return
	 */
	public String getNamedEntityyModelPath() {
		return namedEntityModelPath;
	}

	/**
	 * Setter for the path of the NER model
	 * 
	 * @param namedEntityModelPath
	 */
	public abstract void setNamedEntityModelPath(String namedEntityModelPath);

	/**
	 * Getter for the path of Syntactic Parsing model
	 * 
	 * @return
	 */
	public String getSyntacticParsingModelPath() {
		return syntacticParsingModelPath;
	}

	/**
	 * Setter for the path of the Syntactic Parsing model
	 * 
	 * @param syntacticParsingModelPath
	 */
	public abstract void setSyntacticParsingModelPath(String syntacticParsingModelPath);

	/**
	 * A method to determine the sentences in the paragraph (inputText)
	 * 
	 * @param inputText
	 * @return a list of String
	 */
	public abstract List<String> sentenceSplit(String inputText);

	/**
	 * A method to determine the tokens in the sentence
	 * 
	 * @param sentences
	 * @return a list of Strings
	 */
	public abstract List<String> tokenization(List<String> sentences);

	/**
	 * A method to determine the Part of Speech of each word depends on the
	 * context
	 * 
	 * @param tokens
	 * @return
	 **/
	public abstract List<String> partOfSpeechTagging(List<String> tokens);

	/**
	 * A method to extract the people, organization, and so on from the tokens
	 * 
	 * @param tokens
	 * @return
	 */
	public abstract List<String> namedEntityRecognition(List<String> tokens);

	/**
	 * A method to determine the syntactic structures of the sentences depends
	 * on the grammar
	 * 
	 * @param tokens
	 * @return
	 */
	public abstract String syntacticParsing(List<String> tokens);
	
	/**
     * A method to get the base form of the words
     * 
     * @param tokens
     * @param posTag
     * @return
     */
    public abstract List<String> lemmatization(List<String> tokens, List<String> posTag);
    
	/**
     * A method to cut suffixes and prefixes from a token to get its common form
     * 
     * @param tokens
     * @return
     */
    public List<String> stemming(List<String> tokens) {
        // A new stemmer is made per call, and the result has one stem per token in the same order.
        PorterStemmer stemmer = new PorterStemmer();
        List<String> words = new ArrayList<String>();
        for (String token : tokens) {
            words.add(stemmer.stem(token));
        }
        return words;
    }
    
    public List<String> removeStopWords(List<String> tokens) {
    	List<String> withoutStopWords = new ArrayList<String>();
    	for(String token : tokens) {
    		// Only the token is lower-cased, so entries in the stop word file must be lower case
    		// to match; kept tokens stay in their original case and order.
    		if(!stopWordsList.contains(token.toLowerCase())) {
    			withoutStopWords.add(token);
    		}
    	}
    	return withoutStopWords;
    }
    
	/**
	 * Return the span of tokens when several tokens are the same
	 * 
	 * @param tokens
	 * @param sentence
	 * @return
	 */
	public List<TokenSpan> getTokenOffset(List<String> tokens, String sentence) {
		// Returns one span per token, in token order; (-1, -1) marks a token that could not be
		// placed. pointer is where the next search starts, and start and end hold the previous
		// span.
		List<TokenSpan> offsets = new ArrayList<TokenSpan>();
		int pointer = 0, start = 0, end = 0;
		for (int i = 0; i < tokens.size(); i++) {
			final String sent = sentence.substring(pointer);
			final int temp = start;
			// A token not found gives start = pointer - 1, which lies below end, so it falls to
			// (-1, -1) unless a dot branch below applies.
			start = sent.indexOf(tokens.get(i)) + pointer;
            Matcher pnt;
            // The dot run is looked for in the next token; the last token has no next one, so it
            // checks itself.
            if (i != tokens.size() - 1) {
                pnt = point.matcher(tokens.get(i + 1));
            } else {
                pnt = point.matcher(tokens.get(i));
            }
			// A lone "." right after a token ending in "." is treated as that same dot; start is
			// restored so the next search is not moved.
			if (i >= 1 && tokens.get(i - 1).endsWith(".") && ".".equals(tokens.get(i))) {
			    // here we do the same as above and finds that the new token is the same as the last one
                // but the new one comes from a group name
				start = temp; 
				offsets.add(new TokenSpan(-1, -1));
			} else if ("...".equals(tokens.get(i)) && pnt.find()) {
				if (!"...".equals(pnt.group(0))) {
				    // Simply not to lose the "..." coming from a String like "...Worth\n"
                    // that we don't want to be parsed as only one "..." token by the sentence tokenizer 
					start = temp + pnt.start(0);
					end = start + pnt.group(0).length();
					pointer = end;
					offsets.add(new TokenSpan(start, end));
				} else {
				    // this processes all the "..." tokens found as two consecutive tokens fused in a single one
                    // resulting from a String like "...Wprth, "...."
					if (start >= end) { 
					    // we have to make sure the new result is not the same as the last one
					    // this is the normal case
						end = getNewEnd(start, end, tokens, offsets, i);
						pointer = end;
					} else { 
					    // the first three points belong to the first token
                        // they are the second "..." we will add to the results, not the first one
						offsets.add(new TokenSpan(-1, -1));
					}
				}
			} else if (start >= end) {
			    // in the most general case, the new token cannot be in a previous token so we have to
                // search the next occurence of this token in the sentence, starting from the last pointer (ie "end")
			    end = getNewEnd(start, end, tokens, offsets, i);
				pointer = end;
			} else { // this can happen when there was some characters that the sentence tokenizer removed
			    // but that we must not forget, exemple : "I love pizza,     it's awesome." that we split in
                // three sentences "I love pizza", "it's awesome" and "."
				offsets.add(new TokenSpan(-1, -1));
			}
		}
		return offsets;
	}
   
	//get new offsets values for the token to add in the output map
	private int getNewEnd(int start, int end, List<String> tokens, List<TokenSpan> offsets, int index) {
		int newEnd = start + tokens.get(index).length();
		if ("``".equals(tokens.get(index)) || "''".equals(tokens.get(index))) {
			offsets.add(new TokenSpan(start + 1, newEnd));
		} else {
			offsets.add(new TokenSpan(start, newEnd));
		}
		return newEnd;
	}

	/**
	 * Data object that contains the spanning of passed in token.
	 * 
	 *
	 */
	public static class TokenSpan implements Serializable {

        private static final long serialVersionUID = 1L;
        
        int start;
		int end;

		/**
		 * Start is inclusive and end exclusive, as built in getNewEnd; (-1, -1) marks an unplaced
		 * token.
		 */
		public TokenSpan(int start, int end) {
			this.start = start;
			this.end = end;
		}

		public int getStart() {
			return start;
		}

		public int getEnd() {
			return end;
		}

	}

}
