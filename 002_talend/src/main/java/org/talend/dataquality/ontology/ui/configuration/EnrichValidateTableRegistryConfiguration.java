/*
 * Registers how cells look and edit in a NatTable config registry, keyed by label strings carried
 * on the cells. A registration applies only to cells whose label matches exactly, case included.
 * So "status_validated" must be spelled in lower case wherever cells get that label. Every
 * attribute here is registered for one display mode: styles, painters and converters under NORMAL,
 * editor and editable rules under EDIT.
 */
package org.talend.dataquality.ontology.ui.configuration;

import org.eclipse.nebula.widgets.nattable.config.AbstractRegistryConfiguration;
import org.eclipse.nebula.widgets.nattable.config.CellConfigAttributes;
import org.eclipse.nebula.widgets.nattable.config.IConfigRegistry;
import org.eclipse.nebula.widgets.nattable.config.IEditableRule;
import org.eclipse.nebula.widgets.nattable.data.convert.DefaultBooleanDisplayConverter;
import org.eclipse.nebula.widgets.nattable.edit.EditConfigAttributes;
import org.eclipse.nebula.widgets.nattable.edit.editor.CheckBoxCellEditor;
import org.eclipse.nebula.widgets.nattable.painter.cell.CheckBoxPainter;
import org.eclipse.nebula.widgets.nattable.style.CellStyleAttributes;
import org.eclipse.nebula.widgets.nattable.style.DisplayMode;
import org.eclipse.nebula.widgets.nattable.style.HorizontalAlignmentEnum;
import org.eclipse.nebula.widgets.nattable.style.Style;
import org.eclipse.nebula.widgets.nattable.util.GUIHelper;
import org.eclipse.swt.graphics.Color;

/**
 * Styles and editing of the validation table, by the labels its cells get: the actions text left aligned, the status
 * in red (refused), orange (warned) or green (valid), and a confirm check box that only a name the ontology accepts
 * may change.
 */
public class EnrichValidateTableRegistryConfiguration extends AbstractRegistryConfiguration {

    /**
     * NatTable calls this once when the table's configurations are applied. It fills the registry
     * with the alignment, the three status colours and the confirm check-box setup.
     */
    @Override
    public void configureRegistry(IConfigRegistry configRegistry) {
        // Only the horizontal alignment is set, so the other style attributes of a left-aligned
        // cell come from whatever else the registry holds for it.
        Style left = new Style();
        left.setAttributeValue(CellStyleAttributes.HORIZONTAL_ALIGNMENT, HorizontalAlignmentEnum.LEFT);
        configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, left, DisplayMode.NORMAL, "Align_Left"); //$NON-NLS-1$

        // Each status label gets its own foreground-only style. Its background and alignment stay
        // whatever other registrations give.
        registerStatusColor(configRegistry, "Status_Error", GUIHelper.COLOR_RED); //$NON-NLS-1$
        // GUIHelper.getColor takes red, green and blue components, here 230, 130 and 0.
        registerStatusColor(configRegistry, "Status_Warn", GUIHelper.getColor(230, 130, 0)); //$NON-NLS-1$
        registerStatusColor(configRegistry, "status_validated", GUIHelper.getColor(0, 140, 0)); //$NON-NLS-1$

        // Both confirm labels get the check-box painter and the boolean converter, so a confirm
        // cell shows as a ticked or unticked box whether or not it may be edited. Only the
        // editable rule registered below tells them apart.
        for (String label : new String[] { "Confirm_Edit", "Confirm_Never_Edit" }) { //$NON-NLS-1$ //$NON-NLS-2$
            configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_PAINTER, new CheckBoxPainter(),
                    DisplayMode.NORMAL, label);
            configRegistry.registerConfigAttribute(CellConfigAttributes.DISPLAY_CONVERTER,
                    new DefaultBooleanDisplayConverter(), DisplayMode.NORMAL, label);
        }
        // The editor and the editable rules are registered under DisplayMode.EDIT, the mode in
        // which NatTable looks up editing attributes.
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITOR, new CheckBoxCellEditor(),
                DisplayMode.EDIT, "Confirm_Edit"); //$NON-NLS-1$
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.ALWAYS_EDITABLE,
                DisplayMode.EDIT, "Confirm_Edit"); //$NON-NLS-1$
        configRegistry.registerConfigAttribute(EditConfigAttributes.CELL_EDITABLE_RULE, IEditableRule.NEVER_EDITABLE,
                DisplayMode.EDIT, "Confirm_Never_Edit"); //$NON-NLS-1$
    }

    /**
     * Builds a new Style per call, so the three status labels never share one mutable style
     * object.
     */
    private void registerStatusColor(IConfigRegistry configRegistry, String label, Color color) {
        Style style = new Style();
        style.setAttributeValue(CellStyleAttributes.FOREGROUND_COLOR, color);
        configRegistry.registerConfigAttribute(CellConfigAttributes.CELL_STYLE, style, DisplayMode.NORMAL, label);
    }
}
