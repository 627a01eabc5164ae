/*
 * Holds runnable examples and the fixtures that NLPProcessingTest reuses: localSpark, PIPELINE,
 * trainingSet and label. main dispatches on its first argument. "CRF" opens a local Spark context,
 * builds a FeatureConstructor over PIPELINE, trains on trainingSet and prints the result of label.
 * Any other value must name a ToolkitType, and the text then goes through each toolkit step in
 * turn. Sentences feed tokenization, and the tokens, together with their tags, feed the later
 * steps.
 */
package org.talend.dataquality.nlp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.talend.dataquality.nlp.toolkit.AbstractToolkit;
import org.talend.dataquality.nlp.toolkit.ToolkitFactory;
import org.talend.dataquality.nlp.toolkit.ToolkitType;

import scala.Tuple2;

/**
 * README examples. "STANFORDNLP text" or "SCALANLP text" prints what that toolkit finds in the text; "CRF text" trains a
 * CRF on the labelled lines of people.txt (token/LABEL) on Spark local mode, then labels the text.
 */
public class NLPExample {

    /**
     * These are templates in CRF++ style. %x[row,col] reads column col of the token at offset row,
     * so U03 reads column 0 of the previous token. "B" adds label-bigram features.
     */
    static final String[] TEMPLATE = { "U00:%x[0,0]", "U01:%x[0,1]", "U02:%x[0,2]", "U03:%x[-1,0]", "B" };

    /**
     * The steps are separated by semicolons and are run by FeatureConstructor.
     */
    static final String PIPELINE = "tokenizationRDD;tokeniscapitalized;tokeninfirstname";

    public static void main(String[] args) throws Exception {
        // Both args[0] and args[1] are required; a missing one throws
        // ArrayIndexOutOfBoundsException.
        if ("CRF".equals(args[0])) {
            // try-with-resources closes the Spark context after printing, and also when training
            // or labelling throws.
            try (JavaSparkContext sc = localSpark()) {
                FeatureConstructor features = new FeatureConstructor(ToolkitType.STANFORDNLP, PIPELINE);
                NLPProcessing.Model model = trainingSet(sc, features).train();
                System.out.println(label(sc, features, model, args[1]));
            }
            // Without this return, a CRF run would fall through into the toolkit branch.
            return;
        }
        // valueOf throws IllegalArgumentException for any name that is not a ToolkitType constant,
        // including "CRF".
        AbstractToolkit nlp = ToolkitFactory.create(ToolkitType.valueOf(args[0]));
        List<String> sentences = nlp.sentenceSplit(args[1]);
        List<String> tokens = nlp.tokenization(sentences);
        List<String> tags = nlp.partOfSpeechTagging(tokens);
        System.out.println("sentences: " + sentences + "\ntokens: " + tokens + "\nPOS: " + tags + "\nNER: "
                + nlp.namedEntityRecognition(tokens) + "\nparse: " + nlp.syntacticParsing(tokens) + "\nlemmas: "
                + nlp.lemmatization(tokens, tags) + "\nstems: " + nlp.stemming(tokens) + "\nwithout stop words: "
                + nlp.removeStopWords(tokens));
    }

    static JavaSparkContext localSpark() {
        // One local worker thread, no web UI and a driver bound to loopback, so the run needs no
        // cluster or network setup.
        return new JavaSparkContext(new SparkConf().setMaster("local[1]").setAppName("nlp")
                .set("spark.ui.enabled", "false").set("spark.driver.host", "127.0.0.1"));
    }

    static JavaRDD<List<String>> noOtherFeatures(JavaSparkContext sc, int count) {
        // Builds one empty feature list per sentence, in a single partition, so the rows stay in
        // step with the token RDD.
        return sc.parallelize(Collections.nCopies(count, Collections.<String> emptyList()), 1);
    }

    /** Training setup over people.txt: tokens, no other features, labels. */
    static NLPProcessing trainingSet(JavaSparkContext sc, FeatureConstructor features) throws Exception {
        List<List<String>> tokens = new ArrayList<>();
        List<List<String>> labels = new ArrayList<>();
        // Each line of people.txt is one sentence of space-separated token/LABEL pairs.
        for (String line : IOUtils.toString(NLPExample.class.getResourceAsStream("/people.txt"), "UTF-8").split("\n")) {
            List<String> lineTokens = new ArrayList<>();
            List<String> lineLabels = new ArrayList<>();
            for (String pair : line.split(" ")) {
                // Splitting at the last slash keeps any earlier slash in the token: "a/b/PER"
                // gives token "a/b" and label "PER". A pair with no slash makes substring throw
                // StringIndexOutOfBoundsException.
                lineTokens.add(pair.substring(0, pair.lastIndexOf('/')));
                lineLabels.add(pair.substring(pair.lastIndexOf('/') + 1));
            }
            tokens.add(lineTokens);
            labels.add(lineLabels);
        }
        // Tokens, empty features and labels each sit in one partition, so row i of each RDD
        // belongs to the same sentence.
        return new NLPProcessing(features, sc.parallelize(tokens, 1), noOtherFeatures(sc, tokens.size()),
                sc.parallelize(labels, 1), TEMPLATE);
    }

    /** The text is split and tokenized by the feature constructor's toolkit, then labelled by the model. */
    static List<Tuple2<String, String>> label(JavaSparkContext sc, FeatureConstructor features, NLPProcessing.Model model,
            String text) {
        JavaRDD<String> texts = sc.parallelize(Arrays.asList(text), 1);
        // Sentence splitting and tokenization use the same FeatureConstructor as training.
        JavaRDD<List<String>> tokens = features.tokenizationRDD(features.sentenceSplit(texts));
        // The returned pairs hold the text with inline tags, then the tab-separated labels per
        // token, as NLPProcessingTest reads them.
        return new NLPProcessing(features, tokens, noOtherFeatures(sc, 1), texts).predict(model).collect();
    }
}
