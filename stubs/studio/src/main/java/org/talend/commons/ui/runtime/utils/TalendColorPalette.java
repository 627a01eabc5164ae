// Stand-in for the studio's TalendColorPalette: the colours of the studio's tables.
package org.talend.commons.ui.runtime.utils;

import org.eclipse.swt.graphics.Color;

public final class TalendColorPalette {

    public static final Color PRIMARY_GREEN = new Color(130, 190, 90);

    public static final Color TERTIARY_BLUE = new Color(200, 225, 245);

    public static final Color TERTIARY_GRAY = new Color(225, 225, 225);

    private TalendColorPalette() {
    }
}
