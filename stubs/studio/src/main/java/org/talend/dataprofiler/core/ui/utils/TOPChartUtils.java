// Stand-in for the studio's TOPChartUtils: the click listeners of the stand-in bar chart (TOPChartUtil).
package org.talend.dataprofiler.core.ui.utils;

import java.util.Map;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.talend.dataquality.record.linkage.ui.composite.chart.TOPChartUtil.BarChartCanvas;

public final class TOPChartUtils {

    private static final TOPChartUtils INSTANCE = new TOPChartUtils();

    private TOPChartUtils() {
    }

    public static TOPChartUtils getInstance() {
        return INSTANCE;
    }

    /**
     * A click on the bar of a concept runs the action of that concept.
     * 
     * @param chartComposite the chart canvas made by TOPChartUtil
     * @param actionMap the actions (JFace actions) by concept name
     */
    public void addMouseListenerForConceptChart(Object chartComposite, Map<String, Object> actionMap) {
        BarChartCanvas canvas = (BarChartCanvas) chartComposite;
        canvas.addMouseListener(new MouseAdapter() {

            @Override
            public void mouseDown(MouseEvent e) {
                Object action = actionMap.get(canvas.getCategoryAt(e.x, e.y));
                if (action instanceof IAction) {
                    ((IAction) action).run();
                }
            }
        });
    }
}
