/*
 * Example that builds a heat map from a 3×3 grid of values, two feature names and two algorithm
 * names, with F1 as metric and 3 folds. It writes it as a PDF to the first argument, or to
 * heatmap.pdf.
 */
package org.talend.dataquality.reconciliation.visualization.example;

import java.util.Arrays;
import java.util.List;

import org.talend.dataquality.reconciliation.visualization.heatmap.HeatMap;
import org.talend.dataquality.reconciliation.visualization.heatmap.model.HeatMapParameters;

/** README example: writes a features-importance heat map to the PDF named as first argument. */
public class HeatMapExample {

    public static void main(String[] args) {
        // In these values the last entry of each row and column is the sum of the others (0.30 +
        // 0.05 = 0.35, 0.35 + 0.65 = 1.0).
        List<List<Double>> values = Arrays.asList(Arrays.asList(0.30, 0.05, 0.35), Arrays.asList(0.25, 0.40, 0.65),
                Arrays.asList(0.55, 0.45, 1.0));
        HeatMapParameters parameters = new HeatMapParameters();
        parameters.setEvaluationMetric("f1");
        parameters.setNumFolds(3);
        new HeatMap("exampleJob", values, new String[] { "name", "city" }, new String[] { "LEVENSHTEIN", "EXACT" },
                parameters).generateInPdf(args.length > 0 ? args[0] : "heatmap.pdf");
    }
}
