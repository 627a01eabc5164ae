/*
 * Implements the toolkit pipeline with Stanford CoreNLP. Sentence splitting and dependency labels
 * go through the simple Document API, while tokenizing, POS tagging, named entity recognition and
 * constituency parsing use a token factory, tagger, CRF classifier and lexicalized parser fetched
 * from getInstance() holders on every call. Tokens pass between steps as plain strings and are
 * wrapped into TaggedWord or CoreLabel objects before each model call, so the tag, NER and lemma
 * lists line up with the token list by index. The model path setters do nothing.
 */
package org.talend.dataquality.nlp.toolkit;

import edu.stanford.nlp.ie.AbstractSequenceClassifier;
import edu.stanford.nlp.ling.CoreAnnotations;
import edu.stanford.nlp.ling.CoreLabel;
import edu.stanford.nlp.ling.TaggedWord;
import edu.stanford.nlp.process.Morphology;
import edu.stanford.nlp.process.PTBTokenizer;
import edu.stanford.nlp.simple.Document;
import edu.stanford.nlp.simple.Sentence;
import edu.stanford.nlp.trees.Tree;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.talend.dataquality.nlp.toolkit.init.StanfordCRFClassifierIODH;
import org.talend.dataquality.nlp.toolkit.init.StanfordLexParserIODH;
import org.talend.dataquality.nlp.toolkit.init.StanfordTaggerIODH;
import org.talend.dataquality.nlp.toolkit.init.StanfordTokenizerIODH;

/**
 *
 * Nlp Toolkit Class using the stanford nlp within
 * 
 */
public class StanfordNLP extends AbstractToolkit {

    private static final long serialVersionUID = 1L;

    /**
     * The superclass constructor reads the stop-word resource from the classpath, which is where
     * the IOException can come from.
     */
    public StanfordNLP() throws IOException {
        super();
    }

    @Override
    public void setSentenceSplitModelPath(String sentenceSplitModelPath) {
        // Does not apply to stanford nlp, empty method
    }

    @Override
    public void setTokenizationModelPath(String tokenizationModelPath) {
        // Does not apply to stanford nlp, empty method
    }

    @Override
    public void setPartOfSpeechTaggingModelPath(String partOfSpeechTaggingModelPath) {
        // Does not apply to stanford nlp, empty method
    }

    @Override
    public void setNamedEntityModelPath(String namedEntityyModelPath) {
        // Does not apply to stanford nlp, empty method
    }

    @Override
    public void setSyntacticParsingModelPath(String syntacticParsingModelPath) {
        // Does not apply to stanford nlp, empty method
    }

    @Override
    public List<String> sentenceSplit(String inputText) {
        List<String> splittedSentences = new ArrayList<String>();
        // The simple API splits the text into sentences, and text() gives back each sentence's
        // text.
        Document doc = new Document(inputText);

        List<Sentence> sentList = doc.sentences();

        for (Sentence sent : sentList) {
            splittedSentences.add(sent.text());
        }

        return splittedSentences;
    }

    @Override
    public List<String> tokenization(List<String> sentences) {
        List<String> tokens = new ArrayList<String>();
        for (String sent : sentences) {
            // Each sentence is tokenized separately, using the token factory from the holder and
            // an empty option string.
            PTBTokenizer<CoreLabel> ptbt = new PTBTokenizer<CoreLabel>(new StringReader(sent), StanfordTokenizerIODH
                    .getInstance().getTokenizer(), "");
            while (ptbt.hasNext()) {
                // originalText keeps each token as written in the input rather than the
                // tokenizer's normalized word form, for example for brackets.
                CoreLabel label = ptbt.next();
                // gets every word from the PTBTokenizer
                tokens.add(label.originalText());
            }
        }
        return tokens;
    }

    private List<TaggedWord> toTaggedWordList(List<String> tokens) {
        List<TaggedWord> labels = new ArrayList<TaggedWord>();
        for (String token : tokens) {
            TaggedWord tw = new TaggedWord(token);
            labels.add(tw);
        }
        return labels;
    }

    private List<CoreLabel> toCoreLabelList(List<String> tokens) {
        List<CoreLabel> labels = new ArrayList<CoreLabel>();
        for (String token : tokens) {
            CoreLabel tw = new CoreLabel();
            // Word, value and original text are all set to the raw token so the tagger, classifier
            // and parser see it unchanged, and the parse tree prints it.
            tw.setWord(token);
            tw.setValue(token);
            tw.setOriginalText(token);
            labels.add(tw);
        }
        return labels;
    }

    private List<String> toStringList(List<TaggedWord> taggedList) {
        List<String> tags = new ArrayList<String>();
        for (TaggedWord tag : taggedList) {
            tags.add(tag.tag());
        }
        return tags;
    }

    @Override
    public List<String> partOfSpeechTagging(List<String> tokens) {
        // Tokens are wrapped as untagged TaggedWords, and the tagger returns them with tags set.
        // Only the tags are kept, one per token and in order.
        List<TaggedWord> taggedList = StanfordTaggerIODH.getInstance().getTagger().tagSentence(toTaggedWordList(tokens));
        return toStringList(taggedList);
    }

    @Override
    public List<String> namedEntityRecognition(List<String> tokens) {
        List<String> res = new ArrayList<String>();
        AbstractSequenceClassifier<CoreLabel> classifier = StanfordCRFClassifierIODH.getInstance().getClassifier();
        // Each returned label carries its predicted class in AnswerAnnotation, and one class is
        // collected per token.
        List<CoreLabel> labels = classifier.classifySentence(toCoreLabelList(tokens));
        for (CoreLabel l : labels) {
            res.add(l.get(CoreAnnotations.AnswerAnnotation.class));
        }
        return res;
    }

    @Override
    public String syntacticParsing(List<String> tokens) {
        // The tokens are parsed as a single sentence, and the tree is returned in Penn bracket
        // format.
        Tree parseTree = StanfordLexParserIODH.getInstance().getParser().parse(toCoreLabelList(tokens));
        String parses = parseTree.pennString();
        return parses;
    }

    /**
     * This method is outside the AbstractToolkit contract. It splits raw text into sentences and
     * concatenates, with no separators, the Optional string of each token's incoming dependency
     * label, such as Optional[nsubj], or Optional.empty where no label is present.
     */
    public String dependencyParsing(String inputText) {
        StringBuilder parses = new StringBuilder();
        Document doc = new Document(inputText);

        List<Sentence> sentList = doc.sentences();
        // parses the document sentence by sentence;
        for (Sentence sent : sentList) {
            List<Optional<String>> parse = sent.incomingDependencyLabels();

            for (Optional<String> p : parse) {
                parses.append(p.toString());
            }
        }
        return parses.toString();
    }

    @Override
    public List<String> lemmatization(List<String> tokens, List<String> posTags) {
        List<String> lemma = new ArrayList<String>();
        for (int i = 0; i < tokens.size(); i++) {
            // Morphology derives each lemma from the word and its tag, so posTags must line up
            // with tokens and be at least as long.
            lemma.add(Morphology.lemmaStatic(tokens.get(i), posTags.get(i)));
        }
        return lemma;
    }

}
