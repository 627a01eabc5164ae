package org.talend.dataquality.nlp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.spark.SparkConf;
import org.apache.spark.api.java.JavaRDD;
import org.apache.spark.api.java.JavaSparkContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.talend.dataquality.nlp.toolkit.Score;
import org.talend.dataquality.nlp.toolkit.ToolkitType;

import scala.Tuple2;

public class NLPProcessingTest {

    private static final String[] TEMPLATE = { "U00:%x[0,0]", "U01:%x[0,1]", "U02:%x[0,2]", "U03:%x[-1,0]", "B" };

    private static final String[][] LINES = { { "John met Mary in London .", "PER O PER O O O" },
            { "Yesterday Linda called Paul .", "O PER O PER O" }, { "The manager said James left early .", "O O O PER O O O" },
            { "Karen and Robert went home .", "PER O PER O O O" }, { "Later Susan visited Paris .", "O PER O O O" },
            { "Mark wrote to Nancy in Berlin .", "PER O O PER O O O" } };

    private static JavaSparkContext sc;

    private static FeatureConstructor features;

    @BeforeClass
    public static void start() throws Exception {
        sc = new JavaSparkContext(new SparkConf().setMaster("local[1]").setAppName("nlp-test")
                .set("spark.ui.enabled", "false").set("spark.driver.host", "127.0.0.1"));
        features = new FeatureConstructor(ToolkitType.STANFORDNLP, "tokenizationRDD;tokeniscapitalized;tokeninfirstname");
    }

    @AfterClass
    public static void stop() {
        sc.stop();
    }

    private static JavaRDD<List<String>> column(int index) {
        List<List<String>> rows = new ArrayList<>();
        for (String[] line : LINES) {
            rows.add(Arrays.asList(line[index].split(" ")));
        }
        return sc.parallelize(rows, 1);
    }

    private static JavaRDD<List<String>> noOtherFeatures(int count) {
        return sc.parallelize(Collections.nCopies(count, Collections.<String> emptyList()), 1);
    }

    private static List<Tuple2<String, String>> label(NLPProcessing.Model model, String tokens, String text) {
        NLPProcessing prediction = new NLPProcessing(features, sc.parallelize(Arrays.asList(Arrays.asList(tokens.split(" "))), 1),
                noOtherFeatures(1), sc.parallelize(Arrays.asList(text), 1));
        return prediction.predict(model).collect();
    }

    @Test
    public void trainThenLabelNewText() throws Exception {
        NLPProcessing.Model model = new NLPProcessing(features, column(0), noOtherFeatures(LINES.length), column(1), TEMPLATE)
                .train();
        List<Tuple2<String, String>> result = label(model, "Then Helen met George in Rome .", "Then Helen met George in Rome.");
        assertEquals("Then <PER>Helen</PER> met <PER>George</PER> in Rome.", result.get(0)._1());
        assertEquals("O\tPER\tO\tPER\tO\tO\tO", result.get(0)._2());
    }

    @Test
    public void crossValidationKeepsTheBestFold() throws Exception {
        NLPProcessing processing = new NLPProcessing(features, column(0), noOtherFeatures(LINES.length), column(1), TEMPLATE);
        NLPProcessing.Model model = processing.evaluateCV(2);
        assertNotNull(model);
        assertEquals("<PER>Helen</PER> left .", label(model, "Helen left .", "Helen left .").get(0)._1());
    }

    @Test
    public void scoresPerClass() {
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
