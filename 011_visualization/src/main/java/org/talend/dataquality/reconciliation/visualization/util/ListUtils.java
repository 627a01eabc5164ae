/*
 * Static helpers returning the extreme value, list size, line count or pixel width across nested
 * lists and multi-line strings, each giving 0 when there is nothing to measure.
 */
package org.talend.dataquality.reconciliation.visualization.util;

import java.awt.FontMetrics;
import java.util.Arrays;
import java.util.List;

public final class ListUtils {

    private ListUtils() {
        // Hide the public constructor
    }

    /**
     * Takes the smallest per-list minimum; an empty inner list yields 0, so [[5, 7], []] gives 0,
     * not 5.
     */
    public static double getMinValue(List<List<Double>> values) {
        return values.stream().mapToDouble(ListUtils::getMin).min().orElse(0);
    }

    public static double getMaxValue(List<List<Double>> values) {
        return values.stream().mapToDouble(ListUtils::getMax).max().orElse(0);
    }

    /**
     * A string with one inner line break counts 2 lines, while a trailing break adds none because
     * split drops trailing empty parts.
     */
    public static int getMaxLines(List<String> names) {
        return names.stream().mapToInt(m -> m.split("\n").length).max().orElse(0);
    }

    public static int getMaxWidth(List<String> names, FontMetrics fMetrics) {
        return names.stream().mapToInt(m -> getMaxLineWidth(m, fMetrics)).max().orElse(0);
    }

    /**
     * NaN counts as 0, so [NaN, 3] gives 0.
     */
    public static double getMin(List<Double> list) {
        return list.stream().mapToDouble(v -> v.isNaN() ? 0 : v).min().orElse(0);
    }

    public static double getMax(List<Double> list) {
        return list.stream().mapToDouble(v -> v.isNaN() ? 0 : v).max().orElse(0);
    }

    public static int getMaxLineWidth(String str, FontMetrics fMetrics) {
        return Arrays.stream(str.split("\n")).mapToInt(fMetrics::stringWidth).max().orElse(0);
    }

    public static int getMaxSize(List<List<Double>> list) {
        return list.stream().mapToInt(List::size).max().orElse(0);
    }
}
