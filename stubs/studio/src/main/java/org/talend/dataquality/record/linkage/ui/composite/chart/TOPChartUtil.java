// Stand-in for the studio's TOPChartUtil (a JFreeChart wrapper): a plain SWT bar chart drawn on a canvas.
package org.talend.dataquality.record.linkage.ui.composite.chart;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

public final class TOPChartUtil {

    private static final TOPChartUtil INSTANCE = new TOPChartUtil();

    private TOPChartUtil() {
    }

    public static TOPChartUtil getInstance() {
        return INSTANCE;
    }

    /**
     * @param rows each {value in percent, series, category}
     * @return the dataset: the rows, in their order
     */
    public Object createDefaultCategoryDataset(List<String[]> rows) {
        return new ArrayList<String[]>(rows);
    }

    /** A bar chart: the title and the dataset (none gives no bars). */
    @SuppressWarnings("unchecked")
    public Object createConceptsChart(String title, Object dataset) {
        return new BarChart(title, dataset == null ? new ArrayList<String[]>() : (List<String[]>) dataset);
    }

    /** The canvas that draws the chart, in the parent. */
    public Object createChartCompositeWithoutGrid(Composite parent, int style, Object chart, boolean useBuffer) {
        return new BarChartCanvas(parent, style | (useBuffer ? SWT.DOUBLE_BUFFERED : SWT.NONE), (BarChart) chart);
    }

    private static final class BarChart {

        private final String title;

        private final List<String[]> rows;

        private BarChart(String title, List<String[]> rows) {
            this.title = title;
            this.rows = rows;
        }
    }

    /** One horizontal bar per category, its length the value (0 to 100), under the title. */
    public static final class BarChartCanvas extends Canvas {

        private static final int TOP = 30;

        private static final int ROW_HEIGHT = 26;

        private static final int LABEL_WIDTH = 160;

        private final BarChart chart;

        private BarChartCanvas(Composite parent, int style, BarChart chart) {
            super(parent, style);
            this.chart = chart;
            setBackground(getDisplay().getSystemColor(SWT.COLOR_WHITE));
            addPaintListener(e -> paint(e.gc));
        }

        @Override
        public Point computeSize(int wHint, int hHint, boolean changed) {
            return new Point(wHint == SWT.DEFAULT ? 500 : wHint,
                    hHint == SWT.DEFAULT ? TOP + 10 + chart.rows.size() * ROW_HEIGHT : hHint);
        }

        /** The bounds of the bar of the category, or null when the chart has none. */
        public Rectangle getBarBounds(String category) {
            for (int i = 0; i < chart.rows.size(); i++) {
                if (chart.rows.get(i)[2].equals(category)) {
                    return barBounds(i);
                }
            }
            return null;
        }

        /** The category whose bar holds the point, or null. */
        public String getCategoryAt(int x, int y) {
            for (int i = 0; i < chart.rows.size(); i++) {
                if (barBounds(i).contains(x, y)) {
                    return chart.rows.get(i)[2];
                }
            }
            return null;
        }

        private Rectangle barBounds(int row) {
            int room = Math.max(getClientArea().width - LABEL_WIDTH - 70, 10);
            double value = Double.parseDouble(chart.rows.get(row)[0]);
            int length = Math.max(1, (int) Math.round(room * Math.min(100, Math.max(0, value)) / 100));
            return new Rectangle(LABEL_WIDTH, TOP + row * ROW_HEIGHT, length, ROW_HEIGHT - 8);
        }

        private void paint(GC gc) {
            if (chart.title != null) {
                gc.drawText(chart.title, 5, 5, true);
            }
            gc.setBackground(getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
            for (int i = 0; i < chart.rows.size(); i++) {
                String[] row = chart.rows.get(i);
                Rectangle bar = barBounds(i);
                gc.drawText(row[2], 5, bar.y, true);
                gc.fillRectangle(bar);
                gc.drawText(String.format("%.1f%%", Double.parseDouble(row[0])), bar.x + bar.width + 5, bar.y, true);
            }
        }
    }
}
