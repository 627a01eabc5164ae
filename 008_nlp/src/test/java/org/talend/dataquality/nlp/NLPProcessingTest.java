/*
 * Trains and applies CRF models on one local Spark context and one FeatureConstructor, both shared
 * by all tests. Both are built once before the class, and the context is stopped after the last
 * test. The tests cover training followed by labelling new text, cross-validation, the row filter
 * that splits folds, and scores per class.
 */
package org.talend.dataquality.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.apache.spark.api.java.JavaSparkContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.talend.dataquality.nlp.toolkit.Score;
import org.talend.dataquality.nlp.toolkit.ToolkitType;

import scala.Tuple2;

public class NLPProcessingTest {

    private static JavaSparkContext sc;

    private static FeatureConstructor features;

    @BeforeClass
    public static void start() throws Exception {
        // A single local context serves every test in the class; stop() releases it once they have
        // all run.
        sc = NLPExample.localSpark();
        features = new FeatureConstructor(ToolkitType.STANFORDNLP, NLPExample.PIPELINE);
    }

    @AfterClass
    public static void stop() {
        sc.stop();
    }

    @Test
    public void trainThenLabelNewText() throws Exception {
        NLPProcessing.Model model = NLPExample.trainingSet(sc, features).train();
        List<Tuple2<String, String>> result = NLPExample.label(sc, features, model, "Then Helen met George in Rome.");
        // _1 is the sentence with inline tags. _2 holds one tab-separated label per token: seven
        // here, counting the final period.
        assertEquals("Then <PER>Helen</PER> met <PER>George</PER> in Rome.", result.get(0)._1());
        assertEquals("O\tPER\tO\tPER\tO\tO\tO", result.get(0)._2());
    }

    @Test
    public void crossValidationKeepsTheBestFold() throws Exception {
        // The result of evaluateCV(2) is used like the output of train(), so label accepts it
        // directly.
        NLPProcessing.Model model = NLPExample.trainingSet(sc, features).evaluateCV(2);
        assertNotNull(model);
        assertEquals("<PER>Helen</PER> left.", NLPExample.label(sc, features, model, "Helen left.").get(0)._1());
    }

    @Test
    public void crossValidationTrainsOnTheRowsOutsideTheTestSlice() throws Exception {
        // The asserts show that, with arguments (4, 2), row 0 is a training row and rows 2 and 3
        // are test rows. The two flags give opposite answers for the same index, and a null row is
        // accepted.
        NLPProcessing.FilterFunction train = new NLPProcessing.FilterFunction(4, 2, true);
        NLPProcessing.FilterFunction test = new NLPProcessing.FilterFunction(4, 2, false);
        assertTrue(train.call(new Tuple2<>(null, 0L)));
        assertFalse(test.call(new Tuple2<>(null, 0L)));
        assertFalse(train.call(new Tuple2<>(null, 2L)));
        assertTrue(test.call(new Tuple2<>(null, 3L)));
    }

    @Test
    public void scoresPerClass() {
        // The pairs are (prediction, label). PER is predicted 3 times, 2 of them correctly, giving
        // precision 2/3, and it occurs 3 times as a label with 2 found, giving recall 2/3. O is
        // predicted twice, once correctly, and occurs twice as a label with 1 found, so precision,
        // recall and F1 are all 0.5.
        List<Tuple2<String, String>> predictionLabel = Arrays.asList(new Tuple2<>("PER", "PER"), new Tuple2<>("PER", "O"),
                new Tuple2<>("O", "O"), new Tuple2<>("O", "PER"), new Tuple2<>("PER", "PER"));
        for (Score.ScoreByClass score : Score.getScores(sc.parallelizePairs(predictionLabel, 1))) {
            if ("PER".equals(score.getClassName())) {
                assertEquals(2.0 / 3, score.getPrecision(), 1e-9);
                assertEquals(2.0 / 3, score.getRecall(), 1e-9);
            } else {
                assertEquals(0.5, score.getPrecision(), 1e-9);
                assertEquals(0.5, score.getF1Score(), 1e-9);
            }
        }
    }
}
