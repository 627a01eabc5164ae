// Stand-in implementations of the TDQ indicators, their parameters and definitions.
package org.talend.dataquality.indicators.impl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.emf.common.util.BasicEList;
import org.eclipse.emf.common.util.EList;
import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.domain.Domain;
import org.talend.dataquality.indicators.BoxIndicator;
import org.talend.dataquality.indicators.FrequencyIndicator;
import org.talend.dataquality.indicators.IQRIndicator;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorParameters;
import org.talend.dataquality.indicators.MaxValueIndicator;
import org.talend.dataquality.indicators.MeanIndicator;
import org.talend.dataquality.indicators.MedianIndicator;
import org.talend.dataquality.indicators.MinValueIndicator;
import org.talend.dataquality.indicators.RangeIndicator;
import org.talend.dataquality.indicators.RegexpMatchingIndicator;
import org.talend.dataquality.indicators.ValueIndicator;
import org.talend.dataquality.indicators.definition.IndicatorDefinition;

import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

/**
 * Only stores and returns properties: no computing method such as handle, reset or
 * finalizeComputation is implemented in this class, so these stub indicators never work out their
 * own results, unlike the real TDQ indicators, which compute them from the values they are given.
 */
public class IndicatorImpl extends ModelElementImpl implements Indicator {

    public ModelElement getAnalyzedElement() {
        return get("analyzedElement");
    }

    public void setAnalyzedElement(ModelElement element) {
        set("analyzedElement", element);
    }

    public IndicatorParameters getParameters() {
        return get("parameters");
    }

    public void setParameters(IndicatorParameters parameters) {
        set("parameters", parameters);
    }

    public IndicatorDefinition getIndicatorDefinition() {
        return get("indicatorDefinition");
    }

    public void setIndicatorDefinition(IndicatorDefinition definition) {
        set("indicatorDefinition", definition);
    }

    public Long getCount() {
        return get("count");
    }

    public void setCount(Long count) {
        set("count", count);
    }

    public static class ValueIndicatorImpl extends IndicatorImpl implements ValueIndicator {

        public String getValue() {
            return get("value");
        }

        public void setValue(String value) {
            set("value", value);
        }
    }

    public static class MinValueIndicatorImpl extends ValueIndicatorImpl implements MinValueIndicator {
    }

    public static class MaxValueIndicatorImpl extends ValueIndicatorImpl implements MaxValueIndicator {
    }

    public static class MedianIndicatorImpl extends ValueIndicatorImpl implements MedianIndicator {
    }

    public static class MeanIndicatorImpl extends IndicatorImpl implements MeanIndicator {
    }

    public static class RangeIndicatorImpl extends IndicatorImpl implements RangeIndicator {

        public MinValueIndicator getLowerValue() {
            return get("lowerValue");
        }

        public void setLowerValue(MinValueIndicator value) {
            set("lowerValue", value);
        }

        public MaxValueIndicator getUpperValue() {
            return get("upperValue");
        }

        public void setUpperValue(MaxValueIndicator value) {
            set("upperValue", value);
        }

        public EList<Indicator> getAllChildIndicators() {
            EList<Indicator> children = new BasicEList<>();
            addIfSet(children, getLowerValue());
            addIfSet(children, getUpperValue());
            return children;
        }
    }

    public static class IQRIndicatorImpl extends RangeIndicatorImpl implements IQRIndicator {
    }

    public static class BoxIndicatorImpl extends IndicatorImpl implements BoxIndicator {

        public RangeIndicator getRangeIndicator() {
            return get("rangeIndicator");
        }

        public void setRangeIndicator(RangeIndicator value) {
            set("rangeIndicator", value);
        }

        public IQRIndicator getIQR() {
            return get("iQR");
        }

        public void setIQR(IQRIndicator value) {
            set("iQR", value);
        }

        /**
         * Mean and median have setters but no typed getters in this stub, and are only read back
         * through getAllChildIndicators, whereas the real box indicator also offers
         * getMeanIndicator and getMedianIndicator.
         */
        public void setMeanIndicator(MeanIndicator value) {
            set("meanIndicator", value);
        }

        public void setMedianIndicator(MedianIndicator value) {
            set("medianIndicator", value);
        }

        /** The leaves: range and inter-quartile bounds, mean and median. */
        public EList<Indicator> getAllChildIndicators() {
            EList<Indicator> children = new BasicEList<>();
            if (getRangeIndicator() != null) {
                children.addAll(getRangeIndicator().getAllChildIndicators());
            }
            if (getIQR() != null) {
                children.addAll(getIQR().getAllChildIndicators());
            }
            addIfSet(children, (Indicator) get("meanIndicator"));
            addIfSet(children, (Indicator) get("medianIndicator"));
            return children;
        }
    }

    private static void addIfSet(EList<Indicator> children, Indicator child) {
        if (child != null) {
            children.add(child);
        }
    }

    public static class FrequencyIndicatorImpl extends IndicatorImpl implements FrequencyIndicator {

        private final Map<Object, Long> valueToFreq = new LinkedHashMap<>();

        public Map<Object, Long> getValueToFreq() {
            return valueToFreq;
        }
    }

    public static class RegexpMatchingIndicatorImpl extends IndicatorImpl implements RegexpMatchingIndicator {

        public Long getMatchingValueCount() {
            return get("matchingValueCount");
        }

        public void setMatchingValueCount(Long count) {
            set("matchingValueCount", count);
        }

        public Long getNotMatchingValueCount() {
            return get("notMatchingValueCount");
        }

        public void setNotMatchingValueCount(Long count) {
            set("notMatchingValueCount", count);
        }
    }

    public static class IndicatorParametersImpl extends ModelObjectImpl implements IndicatorParameters {

        public Domain getIndicatorValidDomain() {
            return get("indicatorValidDomain");
        }

        public void setIndicatorValidDomain(Domain domain) {
            set("indicatorValidDomain", domain);
        }

        public Domain getDataValidDomain() {
            return get("dataValidDomain");
        }

        public void setDataValidDomain(Domain domain) {
            set("dataValidDomain", domain);
        }
    }

    public static class IndicatorDefinitionImpl extends ModelElementImpl implements IndicatorDefinition {

        public String getLabel() {
            return get("label");
        }

        public void setLabel(String label) {
            set("label", label);
        }

        public EList<IndicatorDefinition> getAggregatedDefinitions() {
            return get("aggregatedDefinitions");
        }
    }
}
