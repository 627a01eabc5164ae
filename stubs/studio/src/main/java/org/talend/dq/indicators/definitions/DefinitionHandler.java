// Stand-in for the studio's DefinitionHandler: the indicator definitions and the project folder (the working directory).
package org.talend.dq.indicators.definitions;

import java.io.File;
import java.util.EnumMap;
import java.util.Map;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceImpl;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorsPackage;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dq.nodes.indicator.type.IndicatorEnum;

public final class DefinitionHandler {

    private static final DefinitionHandler INSTANCE = new DefinitionHandler();

    private final Map<IndicatorEnum, IndicatorDefinition> definitions = new EnumMap<>(IndicatorEnum.class);

    /** The definitions live in the project's definition file, so that saved analyses can refer to them. */
    private final Resource resource = new XMIResourceImpl(
            URI.createFileURI(getTdqProjectPath() + "TDQ_Libraries/Indicators/.talend.definition"));

    /** One definition per indicator kind, named by its label; composite kinds aggregate their parts. */
    private DefinitionHandler() {
        for (IndicatorEnum kind : IndicatorEnum.values()) {
            IndicatorDefinition definition = (IndicatorDefinition) IndicatorsPackage.eINSTANCE.create("IndicatorDefinition");
            definition.setName(kind.getLabel());
            definition.setLabel(kind.getLabel());
            definitions.put(kind, definition);
            resource.getContents().add(definition);
        }
        aggregate(IndicatorEnum.RangeIndicatorEnum, IndicatorEnum.MinValueIndicatorEnum, IndicatorEnum.MaxValueIndicatorEnum);
        aggregate(IndicatorEnum.IQRIndicatorEnum, IndicatorEnum.LowerQuartileIndicatorEnum,
                IndicatorEnum.UpperQuartileIndicatorEnum);
        aggregate(IndicatorEnum.BoxIndicatorEnum, IndicatorEnum.RangeIndicatorEnum, IndicatorEnum.IQRIndicatorEnum,
                IndicatorEnum.MeanIndicatorEnum, IndicatorEnum.MedianIndicatorEnum);
    }

    private void aggregate(IndicatorEnum composite, IndicatorEnum... parts) {
        for (IndicatorEnum part : parts) {
            definitions.get(composite).getAggregatedDefinitions().add(definitions.get(part));
        }
    }

    public static DefinitionHandler getInstance() {
        return INSTANCE;
    }

    /** The project folder, ending with a separator. */
    public String getTdqProjectPath() {
        return new File("").getAbsolutePath() + File.separator;
    }

    public Resource getDefinitionResource() {
        return resource;
    }

    /** The definition whose label, spaces written as underscores, is the given semantic label ("Row_Count"). */
    public IndicatorDefinition getIndicatorDefinitionBySemanticLabel(String semanticLabel) {
        for (IndicatorDefinition definition : definitions.values()) {
            if (definition.getLabel().replace(' ', '_').equals(semanticLabel)) {
                return definition;
            }
        }
        return null;
    }

    /** Gives the indicator the definition of its kind; false when the kind has none. */
    public boolean setDefaultIndicatorDefinition(Indicator indicator) {
        IndicatorEnum kind = IndicatorEnum.findIndicatorEnum(indicator.eClass());
        if (kind == null) {
            return false;
        }
        indicator.setIndicatorDefinition(definitions.get(kind));
        return true;
    }
}
