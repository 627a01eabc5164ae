/*
 * Implements the toolkit pipeline with the epic library for English. Sentences are split with a
 * bundled ML segmenter and tokenized with a Treebank tokenizer, then tagged, NER-labelled and
 * parsed with models loaded in the constructor, and lemmatized through the default extJWNL WordNet
 * dictionary. All models live in static fields, so every instance shares them, and each new
 * instance reloads and replaces the tagger, NER model, parser and dictionary. Long sentences and
 * long token lists (except for parsing) are cut into pieces of SEPARATE_NUM characters or tokens
 * before they reach a model.
 */
package org.talend.dataquality.nlp.toolkit;

import com.google.common.base.CharMatcher;
import com.google.common.collect.Lists;

import epic.models.NerSelector;
import epic.models.ParserSelector;
import epic.models.PosTagSelector;
import epic.parser.Parser;
import epic.preprocess.MLSentenceSegmenter;
import epic.preprocess.TreebankTokenizer;
import epic.sequences.CRF;
import epic.sequences.SemiCRF;
import epic.sequences.TaggedSequence;
import epic.trees.AnnotatedLabel;
import epic.trees.Span;
import epic.trees.Tree;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sf.extjwnl.JWNLException;
import net.sf.extjwnl.data.IndexWord;
import net.sf.extjwnl.data.POS;
import net.sf.extjwnl.dictionary.Dictionary;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import scala.Tuple2;
import scala.collection.IndexedSeq;
import scala.collection.JavaConverters;

/**
 * Toolkit class using the scala nlp within epic
 * 
 */
public class ScalaNLP extends AbstractToolkit {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(ScalaNLP.class);

    /** reused trained model of sentence splitter **/
    private static MLSentenceSegmenter sentenceSplitter;

    /** reused tokenizer **/
    private static TreebankTokenizer tokenizer;

    /** trained tagger model **/
    private static CRF<AnnotatedLabel, String> tagger;

    /** trained ner model **/
    private static SemiCRF<Object, String> ner;

    /** trained parser model **/
    private static Parser<AnnotatedLabel, String> parser;

    /** dictionary for lemmatization **/
    private static Dictionary dictionary;

    /** Limit size for sentences and token lists, if bigger than this, they should be separated **/
    private static final int SEPARATE_NUM = 5000;

    /**
     * The implicit superclass constructor first loads the stop words. The English tagger, NER
     * model and parser are then loaded through their selectors, get() is called on each result,
     * and the results are written into the shared static fields with the default dictionary. The
     * sentence splitter and tokenizer are instead created on first use by their getters.
     */
    public ScalaNLP() throws IOException, JWNLException {
        tagger = PosTagSelector.loadTagger("en").get();
        ner = NerSelector.loadNer("en").get();
        parser = ParserSelector.loadParser("en").get();
        dictionary = Dictionary.getDefaultResourceInstance();
    }

    @Override
    public List<String> sentenceSplit(String inputText) {
        List<String> sentences = new ArrayList<String>();
        // The Scala sequence of sentences returned by the segmenter is viewed as a Java list
        // before filtering.
        List<String> temp = JavaConverters.seqAsJavaListConverter(getSentenceSplitter().apply(inputText)).asJava();
        if (null != temp) {
            for (String t : temp) {
                // A sentence is kept only if it holds at least one character accepted by
                // isNotSpecial, so sentences made only of spaces, tabs, line breaks or no-break
                // spaces are dropped.
                if (StringUtils.isNotEmpty(t)) {
                    for (char c : t.toCharArray()) {
                        if (isNotSpecial(c)) {
                            sentences.add(t);
                            break;
                        }
                    }
                }
            }
        }
        // The loop walks backwards, so replacing sentence i with its pieces at the same index
        // never shifts the sentences still to be visited.
        for (int i = sentences.size() - 1; i >= 0; i--) {
            if (sentences.get(i).length() > SEPARATE_NUM) {
                List<String> tmp = new ArrayList<String>();
                String sent = sentences.get(i);
                // A 12000-character sentence gives numPartition 2, so the loop below makes one cut
                // inside the first 5000 characters, at its last space (say index 4990), and the
                // tail from 4990 to the end (7010 characters) becomes the last piece. A sentence
                // of 5001 to 9999 characters gives numPartition 1, so the loop does not run and
                // the sentence is kept whole.
                int numPartition = sent.length() / SEPARATE_NUM;
                int pointer = 0;
                for (int j = 1; j < numPartition; j++) {
                    String subsent = sent.substring(pointer, pointer + SEPARATE_NUM);
                    int lastSpace = subsent.lastIndexOf(' ');
                    String s;
                    if (lastSpace != -1) {
                        // The cut falls at the last space so no word is split, and pointer moves
                        // only up to that space, so the space starts the next piece.
                        s = sent.substring(pointer, pointer + lastSpace);
                        pointer += lastSpace;
                    } else {
                        // The window holds no space, so the sentence is cut hard at exactly
                        // SEPARATE_NUM characters.
                        s = subsent;
                        pointer += SEPARATE_NUM;
                    }
                    // Pieces made only of whitespace are dropped, by the same test used for whole
                    // sentences.
                    for (char c : s.toCharArray()) {
                        if (isNotSpecial(c)) {
                            tmp.add(s);
                            break;
                        }
                    }
                }
                String s = sent.substring(pointer);
                for (char c : s.toCharArray()) {
                    if (isNotSpecial(c)) {
                        tmp.add(s);
                        break;
                    }
                }
                sentences.remove(i);
                sentences.addAll(i, tmp);
            }
        }
        return sentences;
    }

    /**
     * Returns false only for carriage return, line feed, tab, space and no-break space (U+00A0).
     */
    private boolean isNotSpecial(char c) {
        return !CharMatcher.anyOf("\r\n\t \u00A0").matches(c);
    }
    
    @Override
    public List<String> tokenization(List<String> sentences) {
        List<String> res = new ArrayList<String>();
        if (null != sentences && !sentences.isEmpty()) {
            for (String sent : sentences) {
                res.addAll(JavaConverters.seqAsJavaListConverter(getTokenizer().apply(sent)).asJava());
            }
        }
        // Every empty-string token is removed, and null or empty input yields an empty list.
        res.removeAll(Collections.singleton(""));
        return res;
    }

    @Override
    public List<String> partOfSpeechTagging(List<String> tokens) {
        List<String> tagList = new ArrayList<String>();
        if (null != tokens && !tokens.isEmpty()) {
            // A list under SEPARATE_NUM tokens is tagged in one call. A longer one is cut by
            // Lists.partition into consecutive chunks of SEPARATE_NUM tokens, with the last chunk
            // shorter; each chunk is tagged on its own, and the tags are appended in order, so tag
            // k still belongs to token k.
            if (tokens.size() < SEPARATE_NUM) {
                TaggedSequence<AnnotatedLabel, String> tags = tagger.bestSequence(JavaConverters.asScalaBufferConverter(tokens).asScala().toIndexedSeq(),
                        "");
                for (AnnotatedLabel tag : JavaConverters.seqAsJavaListConverter(tags.tags()).asJava()) {
                    tagList.add(tag.label());
                }
            } else {
                List<List<String>> tokensSplitted = Lists.partition(tokens, SEPARATE_NUM);
                for (List<String> t : tokensSplitted) {
                    TaggedSequence<AnnotatedLabel, String> tags = tagger.bestSequence(JavaConverters.asScalaBufferConverter(t).asScala()
                            .toIndexedSeq(), "");
                    for (AnnotatedLabel tag : JavaConverters.seqAsJavaListConverter(tags.tags()).asJava()) {
                        tagList.add(tag.label());
                    }
                }
            }
        }
        return tagList;
    }

    @Override
    public List<String> namedEntityRecognition(List<String> tokens) {
        List<String> tags = new ArrayList<String>();
        if (null != tokens && !tokens.isEmpty()) {
            // Every token starts as "O", so tokens outside any recognized span keep that tag, and
            // the result has exactly one entry per token.
            tags.addAll(Collections.nCopies(tokens.size(), "O"));
            if (tokens.size() < SEPARATE_NUM) {
                IndexedSeq<String> t = JavaConverters.asScalaBufferConverter(tokens).asScala().toIndexedSeq();
                
                for (Tuple2<Object, Span> tag : JavaConverters.seqAsJavaListConverter(ner.bestSequence(t,
                        "").label()).asJava()) {
                    // A span covers token indexes from begin up to end, end excluded, and each of
                    // those tokens gets the span's label as text.
                    for (int i = tag._2().begin(); i < tag._2().end(); i++) {
                        tags.set(i, tag._1().toString());
                    }
                }
            } else {
                List<List<String>> tokensSplitted = Lists.partition(tokens, SEPARATE_NUM);
                // count is the index of the current chunk's first token in the full list and maps
                // chunk-local span positions to global ones. In the second chunk count is 5000, so
                // a span 3..5 sets tags 5003 and 5004.
                int count = 0;
                for (List<String> tkns : tokensSplitted) {
                    IndexedSeq<String> t = JavaConverters.asScalaBufferConverter(tkns).asScala().toIndexedSeq();
                    for (Tuple2<Object, Span> tag : JavaConverters.seqAsJavaListConverter(ner.bestSequence(t,
                            "").label()).asJava()) {
                        for (int i = tag._2().begin(); i < tag._2().end(); i++) {
                            tags.set(count + i, tag._1().toString());
                        }
                    }
                    count += tkns.size();
                }
            }
        }
        return tags;
    }

    @Override
    public String syntacticParsing(List<String> tokens) {
        // The whole token list goes to the parser in one call, without the chunking used for
        // tagging and NER.
        Tree<AnnotatedLabel> tree = parser.apply(JavaConverters.asScalaBufferConverter(tokens).asScala().toIndexedSeq());
        return tree.toString();
    }

    @Override
    public List<String> lemmatization(List<String> tokens, List<String> posTags) {
        List<String> lemma = new ArrayList<String>();
        try {
            for (int i = 0; i < tokens.size(); i++) {
                IndexWord temp;
                // Penn Treebank tag prefixes choose the WordNet part of speech: NN noun, JJ
                // adjective, RB adverb, VB verb. posTags must have at least as many entries as
                // tokens.
                if (posTags.get(i).startsWith("NN")) {
                    temp = dictionary.lookupIndexWord(POS.NOUN, tokens.get(i));
                } else if (posTags.get(i).startsWith("JJ")) {
                    temp = dictionary.lookupIndexWord(POS.ADJECTIVE, tokens.get(i));
                } else if (posTags.get(i).startsWith("RB")) {
                    temp = dictionary.lookupIndexWord(POS.ADVERB, tokens.get(i));
                } else if (posTags.get(i).startsWith("VB")) {
                    temp = dictionary.lookupIndexWord(POS.VERB, tokens.get(i));
                } else {
                    temp = null;
                }

                // A token with any other tag, or one the dictionary does not know, is kept
                // unchanged.
                if (temp == null) {
                    lemma.add(tokens.get(i));
                } else {
                    lemma.add(temp.getLemma());
                }
            }
        } catch (JWNLException e) {
            // The exception ends the loop, so the returned list holds lemmas only for tokens
            // handled before the failure and can be shorter than tokens.
            LOGGER.warn("JWNL Exception :", e);
        }
        return lemma;
    }

    @Override
    public void setSentenceSplitModelPath(String sentenceSplitModelPath) {
        // Does not apply to scala nlp, empty method
    }

    @Override
    public void setTokenizationModelPath(String tokenizationModelPath) {
        // Does not apply to scala nlp, empty method
    }

    @Override
    public void setPartOfSpeechTaggingModelPath(String partOfSpeechTaggingModelPath) {
        // Does not apply to scala nlp, empty method
    }

    @Override
    public void setNamedEntityModelPath(String namedEntityModelPath) {
        // Does not apply to scala nlp, empty method
    }

    @Override
    public void setSyntacticParsingModelPath(String syntacticParsingModelPath) {
        // Does not apply to scala nlp, empty method
    }
    
    /**
     * The bundled English segmenter is created on the first call and shared by all instances
     * afterwards.
     */
    public static MLSentenceSegmenter getSentenceSplitter() {
        if (sentenceSplitter == null) {
            sentenceSplitter = MLSentenceSegmenter.bundled("en").get();
        }
        return sentenceSplitter;
    }

    public static TreebankTokenizer getTokenizer() {
        if (tokenizer == null) {
            tokenizer = new TreebankTokenizer();
        }
        return tokenizer;
    }

}
