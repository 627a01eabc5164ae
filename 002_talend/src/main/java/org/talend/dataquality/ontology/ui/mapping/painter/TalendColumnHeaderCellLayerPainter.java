/*
 * A layer painter for column header cells that replaces the per-cell paint step with an empty one,
 * so the cells it handles draw no content of their own.
 */
package org.talend.dataquality.ontology.ui.mapping.painter;

import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.layer.cell.ILayerCell;
import org.eclipse.nebula.widgets.nattable.painter.layer.CellLayerPainter;
import org.eclipse.swt.graphics.GC;

public class TalendColumnHeaderCellLayerPainter extends CellLayerPainter {

    @Override
    protected void paintCell(ILayerCell cell, GC gc, IConfigRegistry configRegistry) {
        // Intentionally paints nothing for column header cells
    }

}
