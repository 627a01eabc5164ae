/*
 * Holds fixed drawing settings as public static constants: integer margins, a white background,
 * light and dark color pairs for values and for totals, one grey shared by zero and N/A cells,
 * black text, and four fonts of one family.
 */
package org.talend.dataquality.reconciliation.visualization.heatmap;

import java.awt.Color;
import java.awt.Font;

public final class GraphicSettings {

    /**
     * Private, so this constants-only class is never instantiated.
     */
    private GraphicSettings() {
        super();
    }

    public static final int MARGIN = 20;

    public static final int TITLE_MARGIN = 100;

    public static final int LEGEND_MARGIN = 50;

    public static final Color BACKGROUND_COLOR = Color.WHITE;

    public static final Color ZERO_VALUE_COLOR = new Color(246, 246, 246);

    /**
     * Same grey as the zero color, so zero and N/A cells look alike.
     */
    public static final Color NA_VALUE_COLOR = new Color(246, 246, 246);

    public static final Color MIN_VALUE_COLOR = new Color(229, 244, 255);

    public static final Color MAX_VALUE_COLOR = new Color(102, 177, 229);

    public static final Color MIN_TOTALS_COLOR = new Color(229, 255, 229);

    public static final Color MAX_TOTALS_COLOR = new Color(102, 229, 103);

    public static final Color TEXT_COLOR = Color.BLACK;

    /**
     * If this family is not installed, AWT falls back to a default font.
     */
    public static final String FONT_NAME = "Source Sans Pro";

    public static final Font TITLE_FONT = new Font(FONT_NAME, Font.BOLD, 24);

    public static final Font LABEL_FONT = new Font(FONT_NAME, Font.BOLD, 18);

    public static final Font VALUE_FONT = new Font(FONT_NAME, Font.PLAIN, 16);

    public static final Font LEGEND_FONT = new Font(FONT_NAME, Font.PLAIN, 18);

}
