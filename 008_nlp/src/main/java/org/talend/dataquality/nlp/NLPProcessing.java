/*
 * Runs a Spark CRF sequence-labelling workflow: token, extra-feature and label RDDs are turned
 * into CRF Sequences through a FeatureConstructor, then trained into a model, scored by k-fold
 * cross-validation, or used for prediction. Training and cross-validation return a Model carrying
 * the saved CRF model string plus the constructor's predecessor map, pipeline, template and
 * toolkit, and predict feeds that Model back through the same constructor. The constructor sits in
 * a static field, so every instance uses the one passed to the most recent constructor call. The
 * first constructor supplies labels and template for training; the second supplies raw text for
 * prediction.
 */
package org.talend.dataquality.nlp;

import com.intel.ssg.bdt.nlp.CRF;
import com.intel.ssg.bdt.nlp.CRFModel;
import com.intel.ssg.bdt.nlp.Sequence;
import com.intel.ssg.bdt.nlp.Token;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.spark.api.java.JavaPairRDD;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.function.Function;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.nlp.toolkit.Score;
import org.talend.dataquality.nlp.toolkit.Score.ScoreByClass;
import org.talend.dataquality.nlp.toolkit.ToolkitType;

import scala.Tuple2;

public class NLPProcessing implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Feature strings from the constructor are tab-separated; featureConstruction splits each one
     * on this pattern into one Token's features.
     */
    private static Pattern delimiter = Pattern.compile("\t");

    private JavaRDD<List<String>> otherFeatureRDD;
    private String[] template;
    private JavaRDD<List<String>> tokensRDD;
    private JavaRDD<List<String>> labelRDD;
    private JavaRDD<String> textRDD;
    private static FeatureConstructor constructor;

    private static final Logger LOGGER = LoggerFactory.getLogger(NLPProcessing.class);


    /**
     * Portable training result: the CRF model is kept as the string from CRFModel.save and rebuilt
     * by getModel, next to the settings predict needs to build features the same way.
     */
    public static class Model implements Serializable {
        private static final long serialVersionUID = 1L;

        private String modelIn;
        private Map<String, List<String>> mostFrequentPredecessorMap;
        private String pl;
        private String[] schema;
        private ToolkitType tool;

        public Model(String inModel, Map<String, List<String>> inMap, String pipeline, String[] template,
                ToolkitType toolkit) {
            modelIn = inModel;
            mostFrequentPredecessorMap = inMap;
            pl = pipeline;
            schema = template;
            tool = toolkit;
        }

        /**
         * Each call loads a new CRFModel from the stored string.
         */
        public CRFModel getModel() {
            return CRFModel.load(modelIn);
        }

        public Map<String, List<String>> getMap() {
            return mostFrequentPredecessorMap;
        }

        public String getPipeline() {
            return pl;
        }

        public String[] getSchema() {
            return schema;
        }

        public ToolkitType getToolKit() {
            return tool;
        }
    }

    /**
     * Training setup: labels and template are set only here, so train and evaluateCV rely on this
     * constructor; textRDD stays null until setText.
     */
    public NLPProcessing(FeatureConstructor fc, JavaRDD<List<String>> tokens, JavaRDD<List<String>> other,
            JavaRDD<List<String>> label, String[] schema) {
        constructor = fc;
        otherFeatureRDD = other;
        tokensRDD = tokens;
        labelRDD = label;
        template = schema;
    }

    /**
     * Prediction setup: labelRDD and template stay null, while predict uses the text given here.
     */
    public NLPProcessing(FeatureConstructor fc, JavaRDD<List<String>> tokens, JavaRDD<List<String>> other,
            JavaRDD<String> text) {
        constructor = fc;
        tokensRDD = tokens;
        otherFeatureRDD = other;
        textRDD = text;
    }

    public void setText(JavaRDD<String> input) {
        this.textRDD = input;
    }

    /**
     * Splits array into consecutive pieces of chunkSize, the last one shorter if needed; 10 tokens
     * with chunkSize 4 give chunks of 4, 4 and 2, and an empty array gives none.
     */
    public static Token[][] chunkArray(Token[] array, int chunkSize) {
        int numOfChunks = (int) Math.ceil((double) array.length / chunkSize);
        Token[][] output = new Token[numOfChunks][];

        for (int i = 0; i < numOfChunks; ++i) {
            int start = i * chunkSize;
            int length = Math.min(array.length - start, chunkSize);

            Token[] temp = new Token[length];
            System.arraycopy(array, start, temp, 0, length);
            output[i] = temp;
        }

        return output;
    }

    public JavaRDD<Sequence> featureConstruction(JavaRDD<List<String>> tokensRDD,
            JavaRDD<List<String>> otherFeaturesRDD, JavaRDD<List<String>> labelsRDD) {

        JavaRDD<List<String>> trainFeature = constructor.constructFeatures(tokensRDD, otherFeaturesRDD, labelsRDD);

        // Spark zip pairs rows by position and needs both RDDs to have the same partitioning and
        // element counts, so the constructor must return one feature list per label list.
        JavaPairRDD<List<String>, List<String>> train = trainFeature.zip(labelsRDD);

        JavaRDD<Sequence> trainRDD = train
                .map(new Function<Tuple2<List<String>, List<String>>, Sequence>() {
                    private static final long serialVersionUID = 1L;

                    @Override
                    public Sequence call(Tuple2<List<String>, List<String>> featureLabels) {
                        List<Token> tokens = new ArrayList<>();
                        for (int i = 0; i < featureLabels._1().size(); i++) {
                            // The i-th feature string and the i-th label form one Token, so each
                            // label list must be at least as long as its feature list.
                            tokens.add(new Token(featureLabels._2().get(i), delimiter.split(featureLabels._1().get(i))));
                        }
                        return new Sequence(tokens.toArray(new Token[0]));
                    }
                }).filter(new Function<Sequence, Boolean>() {
                    private static final long serialVersionUID = 1L;

                    public Boolean call(Sequence seq) {
                        // Sentences that produce no tokens are dropped before training.
                        return (seq.toArray().length != 0);
                    }
                });

        return trainRDD;
    }

    public Model train() throws IOException {
        // evaluateCV passes CRF.train the same numeric arguments, so fold models are trained like
        // this one.
        CRFModel model = CRF.train(template, featureConstruction(tokensRDD, otherFeatureRDD, labelRDD).rdd(), 0.25, 2,
                300, 0.0001);
        return new Model(CRFModel.save(model), constructor.getPredecessorMap(), constructor.getPipeline(), template,
                constructor.getToolkit());
    }

    public JavaPairRDD<String, String> predict(Model inModel) {
        // The stored predecessor map is pushed into the shared constructor first, so prediction
        // builds features with the map from training time; textRDD must be set.
        constructor.setMostFrequentPredecessorMap(inModel.getMap());
        return constructor.predict(tokensRDD, textRDD, otherFeatureRDD, inModel.getModel());
    }

    public Model evaluateCV(int fold) throws IOException {
        // Zero folds returns null before any work; otherwise length / fold below would divide by
        // zero.
        if (fold == 0) {
            return null;
        }
        CRFModel bestModel = null;
        List<ScoreByClass> bestScores = null;
        double bestScore = -1;
        // zipWithIndex numbers each (tokens, features, labels) row from 0, and FilterFunction uses
        // that index to split rows into folds.
        JavaPairRDD<Tuple2<Tuple2<List<String>, List<String>>, List<String>>, Long> tokenFeatureLabel = tokensRDD.zip(
                otherFeatureRDD).zip(labelRDD).zipWithIndex();
        long length = tokenFeatureLabel.count();
        long slice = length / fold;
        long upperbound, lowerbound;
        for (int i = 0; i < fold; i++) {
            // The last fold runs to length and takes the remainder; for 10 rows and 3 folds, slice
            // is 3 and the test ranges are [0,3), [3,6) and [6,10).
            upperbound = (i == fold - 1) ? length : (i + 1) * slice;
            lowerbound = i * slice;
            // The test set is the current slice itself; the training set is every row outside it.
            JavaPairRDD<Tuple2<Tuple2<List<String>, List<String>>, List<String>>, Long> train = tokenFeatureLabel
                    .filter(new FilterFunction(upperbound, lowerbound, true));

            JavaPairRDD<Tuple2<Tuple2<List<String>, List<String>>, List<String>>, Long> test = tokenFeatureLabel
                    .filter(new FilterFunction(upperbound, lowerbound, false));

            JavaRDD<List<String>> trainTokens = train.map(new GetElem("token"));
            JavaRDD<List<String>> trainOtherFeatures = train.map(new GetElem("otherfeature"));
            JavaRDD<List<String>> trainLabels = train.map(new GetElem("label"));

            JavaRDD<List<String>> testTokens = test.map(new GetElem("token"));
            JavaRDD<List<String>> testOtherFeatures = test.map(new GetElem("otherfeature"));
            JavaRDD<List<String>> testLabels = test.map(new GetElem("label"));

            JavaRDD<Sequence> trainTuple = featureConstruction(trainTokens, trainOtherFeatures, trainLabels);

            CRFModel model = CRF.train(template, trainTuple.rdd(), 0.25, 2, 300, 0.0001);

            List<ScoreByClass> currentScores = constructor.evaluation(testTokens, testOtherFeatures, testLabels, model);
            // Folds are compared by weighted F1; the strict comparison keeps the earlier fold on
            // ties, and starting bestScore at -1 lets any non-negative score replace it.
            double currentScore = Score.getWeightedF1Score(currentScores);
            if (currentScore > bestScore) {
                bestScore = currentScore;
                bestScores = currentScores;
                bestModel = model;
                LOGGER.info("Best Model changed - new weighted F1 score is " + currentScore);
            }
        }
        if(bestScores!=null){
            Score.printScores(bestScores);
        }
        // Only the best fold's model is returned; no model is retrained on all rows.
        return new Model(CRFModel.save(bestModel),constructor.getPredecessorMap(), constructor.getPipeline(), template,
                constructor.getToolkit());
    }


    /**
     * Sorts indexed rows by index: rows with lowerbound <= index < upperbound form the test fold,
     * and all others form the training set.
     */
    public static class FilterFunction implements
            Function<Tuple2<Tuple2<Tuple2<List<String>, List<String>>, List<String>>, Long>, Boolean> {

        private static final long serialVersionUID = 1L;
        private long upperbound;
        private long lowerbound;
        private boolean isTrain;

        public FilterFunction(long upper, long lower, boolean train) {
            upperbound = upper;
            lowerbound = lower;
            isTrain = train;

        }

        @Override
        public Boolean call(Tuple2<Tuple2<Tuple2<List<String>, List<String>>, List<String>>, Long> element)
                throws Exception {
            if (isTrain) {
                return upperbound <= element._2() || element._2() < lowerbound;
            } else {
                return upperbound > element._2() && element._2() >= lowerbound;
            }


        }

    }

    /**
     * Picks one part of an indexed row by name: "token" gives the token list, "otherfeature" the
     * extra features, and any other name the labels.
     */
    public static class GetElem
            implements
            Function<Tuple2<Tuple2<Tuple2<List<String>, List<String>>, List<String>>, Long>, List<String>> {

        private static final long serialVersionUID = 1L;
        private String toGet;

        public GetElem(String elem) {
            toGet = elem;

        }

        @Override
        public List<String> call(Tuple2<Tuple2<Tuple2<List<String>, List<String>>, List<String>>, Long> element)
                throws Exception {
            if ("token".equals(toGet)) {
                return element._1()._1()._1();
            } else if ("otherfeature".equals(toGet)) {
                return element._1()._1()._2();
            } else {
                return element._1()._2();
            }

        }

    }
}
