// Stand-in for the TDQ indicators model package: indicators, their parameters and definitions.
package org.talend.dataquality.indicators;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EcorePackage;
import org.talend.commons.emf.ModelPackage;
import org.talend.dataquality.domain.DomainPackage;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;
import org.talend.dataquality.indicators.impl.IndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.BoxIndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.FrequencyIndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.IQRIndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.IndicatorDefinitionImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.IndicatorParametersImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.MaxValueIndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.MeanIndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.MedianIndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.MinValueIndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.RangeIndicatorImpl;
import org.talend.dataquality.indicators.impl.IndicatorImpl.RegexpMatchingIndicatorImpl;

import orgomg.cwm.objectmodel.core.CorePackage;

public final class IndicatorsPackage extends ModelPackage {

    public static final IndicatorsPackage eINSTANCE = new IndicatorsPackage();

    private IndicatorsPackage() {
        super("http://dataquality.talend.org/indicators", "indicators");
        EClass modelElement = CorePackage.eINSTANCE.getModelElement();
        EClass domain = DomainPackage.eINSTANCE.getDomain();
        EClass definition = addClass(IndicatorDefinition.class, IndicatorDefinitionImpl::new, modelElement);
        addAttribute(definition, "label", EcorePackage.Literals.ESTRING);
        addReference(definition, "aggregatedDefinitions", definition, false, true);
        EClass parameters = addClass(IndicatorParameters.class, IndicatorParametersImpl::new);
        addReference(parameters, "indicatorValidDomain", domain, true, false);
        addReference(parameters, "dataValidDomain", domain, true, false);
        EClass indicator = addClass(Indicator.class, IndicatorImpl::new, modelElement);
        addReference(indicator, "analyzedElement", modelElement, false, false);
        addReference(indicator, "parameters", parameters, true, false);
        addReference(indicator, "indicatorDefinition", definition, false, false);
        addAttribute(indicator, "count", EcorePackage.Literals.ELONG_OBJECT);
        for (String count : new String[] { "RowCount", "NullCount", "BlankCount", "DistinctCount", "UniqueCount",
                "DuplicateCount" }) {
            addClass(count + "Indicator", Indicator.class, IndicatorImpl::new, indicator);
        }
        EClass valueIndicator = addClass(ValueIndicator.class, null, indicator);
        addAttribute(valueIndicator, "value", EcorePackage.Literals.ESTRING);
        EClass minValue = addClass(MinValueIndicator.class, MinValueIndicatorImpl::new, valueIndicator);
        EClass maxValue = addClass(MaxValueIndicator.class, MaxValueIndicatorImpl::new, valueIndicator);
        addClass("LowerQuartileIndicator", MinValueIndicator.class, MinValueIndicatorImpl::new, minValue);
        addClass("UpperQuartileIndicator", MaxValueIndicator.class, MaxValueIndicatorImpl::new, maxValue);
        EClass median = addClass(MedianIndicator.class, MedianIndicatorImpl::new, valueIndicator);
        EClass mean = addClass(MeanIndicator.class, MeanIndicatorImpl::new, indicator);
        EClass composite = addClass(CompositeIndicator.class, null, indicator);
        EClass range = addClass(RangeIndicator.class, RangeIndicatorImpl::new, composite);
        addReference(range, "lowerValue", minValue, true, false);
        addReference(range, "upperValue", maxValue, true, false);
        EClass iqr = addClass(IQRIndicator.class, IQRIndicatorImpl::new, range);
        EClass box = addClass(BoxIndicator.class, BoxIndicatorImpl::new, composite);
        addReference(box, "rangeIndicator", range, true, false);
        addReference(box, "iQR", iqr, true, false);
        addReference(box, "meanIndicator", mean, true, false);
        addReference(box, "medianIndicator", median, true, false);
        addClass(FrequencyIndicator.class, FrequencyIndicatorImpl::new, indicator);
        EClass regexpMatching = addClass(RegexpMatchingIndicator.class, RegexpMatchingIndicatorImpl::new, indicator);
        addAttribute(regexpMatching, "matchingValueCount", EcorePackage.Literals.ELONG_OBJECT);
        addAttribute(regexpMatching, "notMatchingValueCount", EcorePackage.Literals.ELONG_OBJECT);
    }

    /** The indicator class of the given name, such as "RowCountIndicator". */
    public EClass getIndicatorClass(String name) {
        return (EClass) getEClassifier(name);
    }
}
