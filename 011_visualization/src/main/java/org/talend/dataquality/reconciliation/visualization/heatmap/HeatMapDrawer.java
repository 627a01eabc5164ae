/*
 * Renders a grid of numbers as a color-coded heat map into an in-memory image, with a totals
 * column to the right and a totals row below, each set apart by a 20-pixel gap. create measures
 * the label lists with font metrics and fixes every size of the layout: cell size, grid origin and
 * image size. The x labels should hold one entry per column plus one for the totals column, and
 * the y labels one per row plus one for the totals row. The draw methods paint onto the shared
 * graphics in call order, and getImage returns the result. drawHeatMap shades each value between
 * two colors by where it lies between the smallest and largest value.
 */
package org.talend.dataquality.reconciliation.visualization.heatmap;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.talend.dataquality.reconciliation.visualization.util.ListUtils;

public class HeatMapDrawer {

    /**
     * Shared by every drawer. English symbols make the decimal separator a '.', which
     * drawDoubleAsString splits on, and NaN prints as "N/A", the same text drawLegend matches to
     * pick the N/A swatch color.
     */
    private static final DecimalFormat FORMATTER = initFormatter();

    private static DecimalFormat initFormatter() {
        // The pattern gives exactly three fraction digits, so 2.5 prints as "2.500".
        DecimalFormat dcmFmt = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        DecimalFormatSymbols symbols = dcmFmt.getDecimalFormatSymbols();
        symbols.setNaN("N/A");
        dcmFmt.setDecimalFormatSymbols(symbols);
        return dcmFmt;
    }

    /**
     * Final picture returned by getImage; it is sized once in init and painted through graphics.
     */
    private BufferedImage image;

    private Graphics2D graphics;

    /**
     * Size of the grid area in pixels, including the totals row and column and their gaps.
     */
    private Dimension mapDim;

    /**
     * Pixel position of the grid's top-left corner; y labels go to its left and x labels above it.
     */
    private Point topLeft;

    private FontMetrics titleFontMetrics;

    private FontMetrics labelFontMetrics;

    private FontMetrics valueFontMetrics;

    private FontMetrics legendFontMetrics;

    private int cellWidth;

    private int cellHeight;

    private int xLabelsHeight;

    private int yLabelsHeight;

    /**
     * Offset from a cell's left edge at which a value's decimal point is drawn, so values line up
     * on their points.
     */
    private int floatingPointPosition;

    private HeatMapDrawer() {

    }

    /**
     * The label lists are only measured here, so the same names should later go to drawXLabels and
     * drawYLabels for the text to fit the layout.
     */
    public static HeatMapDrawer create(List<String> xLabelNames, List<String> yLabelNames) {
        HeatMapDrawer drawer = new HeatMapDrawer();
        drawer.init(xLabelNames, yLabelNames);
        return drawer;
    }

    public BufferedImage getImage() {
        return image;
    }

    /**
     * Covers the whole image and paints over anything drawn earlier, so call it before the other
     * draw methods.
     */
    public void drawBackground() {
        graphics.setColor(GraphicSettings.BACKGROUND_COLOR);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
    }

    /**
     * An empty list draws nothing. Cells go on a transparent ARGB image whose origin is placed at
     * topLeft, so short rows, the gaps and the unfilled corner where the totals row and column
     * would meet show what lies beneath.
     */
    public void drawHeatMap(List<List<Double>> values) {
        if (!values.isEmpty()) {
            BufferedImage heatMapImage = new BufferedImage(mapDim.width, mapDim.height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D heatMapGraphics = heatMapImage.createGraphics();

            int rowNb = values.size();
            // Rows may differ in length. The sums start as NaN, so a row or column with no numeric
            // value stays NaN and is drawn as N/A.
            int colNb = ListUtils.getMaxSize(values);

            List<Double> rowSums = new ArrayList<>(Collections.nCopies(rowNb, Double.NaN));
            List<Double> colSums = new ArrayList<>(Collections.nCopies(colNb, Double.NaN));
            drawCells(heatMapGraphics, values, rowSums, colSums);

            drawRowTotals(heatMapGraphics, colNb, rowSums);
            drawColumnTotals(heatMapGraphics, rowNb, colSums);

            graphics.drawImage(heatMapImage, topLeft.x, topLeft.y, mapDim.width, mapDim.height, null);
        }
    }

    /**
     * labels must not be empty, because the last one is read at index size - 1. Its x, cellWidth *
     * lastIndex + 20, matches the totals column's x in drawRowTotals when lastIndex equals the
     * column count.
     */
    public void drawXLabels(List<String> labels) {
        graphics.setFont(GraphicSettings.LABEL_FONT);
        graphics.setColor(GraphicSettings.TEXT_COLOR);

        // Folds the ascent in, so drawXLabel gets the first baseline of a label block that ends 5
        // pixels above the grid.
        int axisMargin = xLabelsHeight + 5 - labelFontMetrics.getAscent();
        int leftX;
        String name;
        int lastIndex = labels.size() - 1;
        for (int i = 0; i < lastIndex; i++) {
            name = labels.get(i);
            leftX = topLeft.x + cellWidth * i;
            drawXLabel(name, leftX, axisMargin);
        }
        // the last label sits above the totals column, which is set apart by a gap
        leftX = topLeft.x + cellWidth * lastIndex + 20;
        drawXLabel(labels.get(lastIndex), leftX, axisMargin);
    }

    public void drawYLabels(List<String> labels) {
        graphics.setFont(GraphicSettings.LABEL_FONT);
        graphics.setColor(GraphicSettings.TEXT_COLOR);

        // Labels are right-aligned 5 pixels left of the grid. The same non-empty rule as
        // drawXLabels holds.
        int axisMargin = topLeft.x - 5;
        int topY;
        String name;
        int lastIndex = labels.size() - 1;
        for (int i = 0; i < lastIndex; i++) {
            name = labels.get(i);
            topY = topLeft.y + cellHeight * i;
            drawYLabel(name, topY, axisMargin);
        }
        // the last label sits beside the totals row, which is set apart by a gap
        topY = topLeft.y + cellHeight * lastIndex + 20;
        drawYLabel(labels.get(lastIndex), topY, axisMargin);

    }

    /**
     * Sizes follow from the widest and tallest label. Example: a widest x label of 60 px gives
     * cellWidth 80, and with 3 x labels the map is 3 * 80 + 20 = 260 wide, the extra 20 being the
     * totals gap.
     */
    private void init(List<String> xLabelNames, List<String> yLabelNames) {
        // A throwaway 1x1 image supplies a Graphics2D for font measurement before the real image
        // size is known.
        BufferedImage tmpImage = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        Graphics2D tmpGraphics = tmpImage.createGraphics();
        titleFontMetrics = tmpGraphics.getFontMetrics(GraphicSettings.TITLE_FONT);
        labelFontMetrics = tmpGraphics.getFontMetrics(GraphicSettings.LABEL_FONT);
        valueFontMetrics = tmpGraphics.getFontMetrics(GraphicSettings.VALUE_FONT);
        legendFontMetrics = tmpGraphics.getFontMetrics(GraphicSettings.LEGEND_FONT);

        int titleHeight = titleFontMetrics.getHeight();
        int labelLineHeight = labelFontMetrics.getHeight();
        int xLabelNb = xLabelNames.size();
        int yLabelNb = yLabelNames.size();

        int maxXLabelsWidth = ListUtils.getMaxWidth(xLabelNames, labelFontMetrics);
        int maxXLabelsLines = ListUtils.getMaxLines(xLabelNames);
        xLabelsHeight = labelLineHeight * maxXLabelsLines;

        int maxYLabelsWidth = ListUtils.getMaxWidth(yLabelNames, labelFontMetrics);
        int maxYLabelsLines = ListUtils.getMaxLines(yLabelNames);
        yLabelsHeight = labelLineHeight * maxYLabelsLines;

        cellWidth = 20 + maxXLabelsWidth;
        // Twice the y label block height, so drawYLabel can center a block in each row.
        cellHeight = 2 * yLabelsHeight;
        // Roughly the cell middle less one dot width, measured with the label font.
        floatingPointPosition = (cellWidth - labelFontMetrics.stringWidth("0")) / 2 - labelFontMetrics.stringWidth(".");
        int mapWidth = xLabelNb * cellWidth + 20;
        int mapHeight = yLabelNb * cellHeight + 20;
        mapDim = new Dimension(mapWidth, mapHeight);

        int x = 20 + maxYLabelsWidth;
        // The 100 pixels plus the title height leave free space above the x labels;
        // titleFontMetrics is used only for this height.
        int y = 100 + titleHeight + xLabelsHeight;
        topLeft = new Point(x, y);

        // Room for three legend lines plus the 50-pixel gap that drawLegend leaves below the map.
        int legendHeight = legendFontMetrics.getHeight() * 3 + 50;
        int imgWidth = topLeft.x + mapWidth + 20;
        int imgHeight = topLeft.y + mapHeight + legendHeight + 20;

        image = new BufferedImage(imgWidth, imgHeight, BufferedImage.TYPE_3BYTE_BGR);
        graphics = image.createGraphics();

        graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        graphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

    }

    /**
     * Colors scale between the smallest and largest cell value. NaN cells stay out of the sums but
     * are still painted with the N/A color and text.
     */
    private void drawCells(Graphics2D heatMapGraphics, List<List<Double>> values, List<Double> rowSums, List<Double> colSums) {
        double minValue = ListUtils.getMinValue(values);
        double maxValue = ListUtils.getMaxValue(values);

        int valueColorInterval = computeColorInterval(GraphicSettings.MIN_VALUE_COLOR, GraphicSettings.MAX_VALUE_COLOR);
        // rowSums.size() equals values.size(); cell (i, j) sits at (cellWidth * j, cellHeight * i)
        // on the heat-map image.
        for (int i = 0; i < rowSums.size(); i++) {
            List<Double> row = values.get(i);
            for (int j = 0; j < row.size(); j++) {
                Double value = row.get(j);
                heatMapGraphics.setColor(computeCellColor(value, minValue, maxValue, GraphicSettings.MIN_VALUE_COLOR,
                        GraphicSettings.MAX_VALUE_COLOR, valueColorInterval));

                if (!Double.isNaN(value)) {
                    updateSum(rowSums, i, value);
                    updateSum(colSums, j, value);
                }

                int x = cellWidth * j;
                int y = cellHeight * i;

                heatMapGraphics.fillRect(x, y, cellWidth, cellHeight);
                drawDoubleAsString(heatMapGraphics, x, y, value);
            }

        }
    }

    /**
     * Row totals are colored against the range of the row totals alone, using the totals colors,
     * in a column at cellWidth * colNb + 20.
     */
    private void drawRowTotals(Graphics2D heatMapGraphics, int colNb, List<Double> rowSums) {
        double minValue = ListUtils.getMin(rowSums);
        double maxValue = ListUtils.getMax(rowSums);

        int matchKeyColorInterval = computeColorInterval(GraphicSettings.MIN_TOTALS_COLOR, GraphicSettings.MAX_TOTALS_COLOR);
        for (int i = 0; i < rowSums.size(); i++) {
            double sumValue = rowSums.get(i);
            heatMapGraphics.setColor(computeCellColor(sumValue, minValue, maxValue, GraphicSettings.MIN_TOTALS_COLOR,
                    GraphicSettings.MAX_TOTALS_COLOR, matchKeyColorInterval));

            int x = cellWidth * colNb + 20;
            int y = cellHeight * i;

            heatMapGraphics.fillRect(x, y, cellWidth, cellHeight);
            drawDoubleAsString(heatMapGraphics, x, y, sumValue);
        }
    }

    /**
     * Column totals are scaled on their own range and drawn in a row at cellHeight * rowNb + 20,
     * below the 20-pixel gap.
     */
    private void drawColumnTotals(Graphics2D heatMapGraphics, int rowNb, List<Double> colSums) {
        double minValue = ListUtils.getMin(colSums);
        double maxValue = ListUtils.getMax(colSums);

        int metricColorInterval = computeColorInterval(GraphicSettings.MIN_TOTALS_COLOR, GraphicSettings.MAX_TOTALS_COLOR);
        for (int i = 0; i < colSums.size(); i++) {
            double sumValue = colSums.get(i);
            heatMapGraphics.setColor(computeCellColor(sumValue, minValue, maxValue, GraphicSettings.MIN_TOTALS_COLOR,
                    GraphicSettings.MAX_TOTALS_COLOR, metricColorInterval));

            int x = cellWidth * i;
            int y = cellHeight * rowNb + 20;

            heatMapGraphics.fillRect(x, y, cellWidth, cellHeight);
            drawDoubleAsString(heatMapGraphics, x, y, sumValue);
        }
    }

    private void drawXLabel(String name, int leftX, int axisMargin) {
        int lineAscent = labelFontMetrics.getAscent();
        String[] lines = name.split("\n");
        // Each line of a '\n'-separated label gets an equal share of xLabelsHeight and is centered
        // across the cell width. A label with fewer lines than the tallest spreads them over the
        // same block.
        int adjustedLineHeight = xLabelsHeight / lines.length;
        int topY = topLeft.y - axisMargin;
        for (int j = 0; j < lines.length; j++) {
            String str = lines[j];
            int width = labelFontMetrics.stringWidth(str);
            int x = leftX + (cellWidth - width) / 2;
            int y = topY + adjustedLineHeight * j + (adjustedLineHeight - lineAscent) / 2;
            graphics.drawString(str, x, y);
        }
    }

    private void drawYLabel(String name, int topY, int axisMargin) {
        int lineAscent = labelFontMetrics.getAscent();
        String[] lines = name.split("\n");
        int adjustedLineHeight = yLabelsHeight / lines.length;
        // Shifting by half the block height centers the block in its row, since cellHeight is
        // twice yLabelsHeight.
        topY += yLabelsHeight / 2;
        for (int j = 0; j < lines.length; j++) {
            String str = lines[j];
            int width = labelFontMetrics.stringWidth(str);
            int x = axisMargin - width;
            int y = topY + adjustedLineHeight * j + (adjustedLineHeight + lineAscent) / 2;
            graphics.drawString(str, x, y);
        }
    }

    private void drawDoubleAsString(Graphics2D heatMapGraphics, int x, int y, Double value) {
        heatMapGraphics.setFont(GraphicSettings.VALUE_FONT);
        heatMapGraphics.setColor(GraphicSettings.TEXT_COLOR);

        String cellStringValue = FORMATTER.format(value);
        // Double.compare tells -0.0 apart from 0.0, so only positive zero is printed as a bare
        // "0".
        if (Double.compare(0d, value) == 0) {
            cellStringValue = "0";
        }
        // values with a fractional part are aligned on their decimal point
        String[] decimalParts = cellStringValue.split("\\.");
        int floatPointX = x + floatingPointPosition;
        int strY = y + (cellHeight + valueFontMetrics.getLeading() + valueFontMetrics.getAscent()) / 2;
        // Formatted finite values always carry a fraction, so only "0", "N/A" and other text with
        // no '.' reach the else branch and are centered.
        if (decimalParts.length > 1) {
            String intPart = decimalParts[0];
            String fracPart = decimalParts[1];
            int intWidth = valueFontMetrics.stringWidth(intPart);
            int intX = floatPointX - intWidth;
            int fracX = floatPointX + valueFontMetrics.stringWidth(".");
            heatMapGraphics.drawString(intPart, intX, strY);
            heatMapGraphics.drawString(".", floatPointX, strY);
            heatMapGraphics.drawString(fracPart, fracX, strY);
        } else {
            int strWidth = valueFontMetrics.stringWidth(cellStringValue);
            int strX = x + (cellWidth - strWidth) / 2;
            heatMapGraphics.drawString(cellStringValue, strX, strY);
        }
    }

    private Color computeCellColor(double value, double minValue, double maxValue, Color minColor, Color maxColor,
            int colorInterval) {
        // NaN and positive zero get fixed colors before any scaling.
        if (Double.isNaN(value)) {
            return GraphicSettings.NA_VALUE_COLOR;
        } else if (Double.compare(0d, value) == 0) {
            return GraphicSettings.ZERO_VALUE_COLOR;
        } else {
            // When minValue equals maxValue and value equals them, this is 0/0, which is NaN.
            // Math.round of NaN is 0, so the cell gets minColor.
            double dataPos = (value - minValue) / (maxValue - minValue);
            // Counts unit steps away from minColor: dataPos 0 keeps minColor and dataPos 1 takes
            // colorInterval steps to maxColor. Example: min (255, 0, 0), max (0, 0, 255) and
            // interval 510; dataPos 0.5 gives 255 steps alternating red and blue and ends at (127,
            // 0, 127).
            int colourPosition = (int) Math.round(colorInterval * dataPos);
            int rDistance = minColor.getRed() - maxColor.getRed();
            int gDistance = minColor.getGreen() - maxColor.getGreen();
            int bDistance = minColor.getBlue() - maxColor.getBlue();

            // step from the min color towards the max color, one unit on the largest remaining channel per step
            for (int i = 0; i < colourPosition; i++) {
                if (Math.abs(rDistance) >= Math.abs(gDistance) && Math.abs(rDistance) >= Math.abs(bDistance)) {
                    rDistance = rDistance < 0 ? rDistance + 1 : rDistance - 1;
                } else if (Math.abs(gDistance) >= Math.abs(bDistance)) {
                    gDistance = gDistance < 0 ? gDistance + 1 : gDistance - 1;
                } else {
                    bDistance = bDistance < 0 ? bDistance + 1 : bDistance - 1;
                }
            }

            // The distances are relative to maxColor, so adding maxColor back gives the channel
            // values.
            return new Color(rDistance + maxColor.getRed(), gDistance + maxColor.getGreen(), bDistance + maxColor.getBlue());
        }
    }

    /**
     * A NaN slot means no value yet, so the first value replaces it instead of being added to NaN.
     */
    private void updateSum(List<Double> sumList, int i, Double value) {
        double currentValue = sumList.get(i);
        double newVal = Double.isNaN(currentValue) ? value : currentValue + value;
        sumList.set(i, newVal);
    }

    private int computeColorInterval(Color min, Color max) {
        // Sum of the channel differences, which is the number of one-unit steps computeCellColor
        // takes to walk from min to max.
        return Math.abs(max.getRed() - min.getRed()) + Math.abs(max.getGreen() - min.getGreen()) + Math.abs(max.getBlue() - min.getBlue());
    }

    /**
     * Each entry is "name:description". Text after a second ':' is dropped, and an entry without
     * ':' fails on parts[1]. Entries stack downward from 50 pixels below the grid, 10 pixels
     * apart.
     */
    public void drawLegend(String... legends) {
        graphics.setFont(GraphicSettings.LEGEND_FONT);
        int x = topLeft.x;
        int y = topLeft.y + mapDim.height + 50;

        String name;
        String description;
        int height = legendFontMetrics.getHeight();
        int nameMaxWidth = Arrays.stream(legends).mapToInt(l -> legendFontMetrics.stringWidth(l.split(":")[0])).max().orElse(0);
        for (String legend : legends) {
            String[] parts = legend.split(":");
            name = parts[0];
            description = parts[1];
            // N/A and 0 take the matching cell colors; any other name fills with whatever color
            // graphics already holds.
            if ("N/A".equals(name)) {
                graphics.setColor(GraphicSettings.NA_VALUE_COLOR);
            } else if ("0".equals(name)) {
                graphics.setColor(GraphicSettings.ZERO_VALUE_COLOR);
            }
            // The swatch is twice the widest name, so each name is centered inside it;
            // descriptions start 20 pixels past it.
            int rectWidth = nameMaxWidth * 2;
            graphics.fillRect(x, y, nameMaxWidth * 2, height);
            graphics.setColor(GraphicSettings.TEXT_COLOR);
            int strY = y + (height + valueFontMetrics.getLeading() + valueFontMetrics.getAscent()) / 2;
            int nameWidth = legendFontMetrics.stringWidth(name);
            int nameX = x + (rectWidth - nameWidth) / 2;
            graphics.drawString(name, nameX, strY);
            int descX = x + rectWidth + 20;
            graphics.drawString(description, descX, strY);
            y += height + 10;
        }
    }
}
