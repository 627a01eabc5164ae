// Stand-in for the TDQ IndicatorHelper: an indicator's thresholds, value and pattern.
package org.talend.dataquality.helpers;

import java.util.List;

import org.talend.dataquality.domain.Domain;
import org.talend.dataquality.domain.DomainPackage;
import org.talend.dataquality.domain.RangeRestriction;
import org.talend.dataquality.domain.TextValue;
import org.talend.dataquality.domain.pattern.Pattern;
import org.talend.dataquality.indicators.Indicator;
import org.talend.dataquality.indicators.IndicatorParameters;
import org.talend.dataquality.indicators.ValueIndicator;

public final class IndicatorHelper {

    /** The names of the two threshold ranges of an indicator's valid domain. */
    public enum ThresholdType {
        VALUE_THRESHOLD("Value Threshold"),
        PERCENTAGE_THRESHOLD("Percentage Threshold");

        private final String label;

        ThresholdType(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }
    }

    private IndicatorHelper() {
    }

    /** {lower, upper} of the value threshold, or null when the indicator has none. */
    public static String[] getIndicatorThreshold(Indicator indicator) {
        IndicatorParameters parameters = indicator.getParameters();
        Domain domain = parameters == null ? null : parameters.getIndicatorValidDomain();
        if (domain != null) {
            for (RangeRestriction range : domain.getRanges()) {
                if (ThresholdType.VALUE_THRESHOLD.getLabel().equals(range.getName())) {
                    return new String[] { value(range.getLowerValue()), value(range.getUpperValue()) };
                }
            }
        }
        return null;
    }

    public static void setIndicatorThreshold(IndicatorParameters parameters, String lower, String upper) {
        setThreshold(parameters, ThresholdType.VALUE_THRESHOLD, lower, upper);
    }

    public static void setIndicatorThresholdInPercent(IndicatorParameters parameters, String lower, String upper) {
        setThreshold(parameters, ThresholdType.PERCENTAGE_THRESHOLD, lower, upper);
    }

    private static void setThreshold(IndicatorParameters parameters, ThresholdType type, String lower, String upper) {
        Domain domain = parameters.getIndicatorValidDomain();
        if (domain == null) {
            domain = (Domain) DomainPackage.eINSTANCE.create("Domain");
            parameters.setIndicatorValidDomain(domain);
        }
        List<RangeRestriction> ranges = domain.getRanges();
        ranges.removeIf(range -> type.getLabel().equals(range.getName()));
        RangeRestriction range = (RangeRestriction) DomainPackage.eINSTANCE.create("RangeRestriction");
        range.setName(type.getLabel());
        range.setLowerValue(textValue(lower));
        range.setUpperValue(textValue(upper));
        ranges.add(range);
    }

    private static TextValue textValue(String value) {
        TextValue textValue = (TextValue) DomainPackage.eINSTANCE.create("TextValue");
        textValue.setValue(value);
        return textValue;
    }

    private static String value(TextValue textValue) {
        return textValue == null ? null : textValue.getValue();
    }

    /** The result of the indicator as text: its value, else its count; null before it ran. */
    public static String getIndicatorValue(Indicator indicator) {
        if (indicator instanceof ValueIndicator) {
            return ((ValueIndicator) indicator).getValue();
        }
        return indicator.getCount() == null ? null : String.valueOf(indicator.getCount());
    }

    /** The pattern the indicator matches values against, or null. */
    public static Pattern getPattern(Indicator indicator) {
        IndicatorParameters parameters = indicator.getParameters();
        Domain domain = parameters == null ? null : parameters.getDataValidDomain();
        return domain == null || domain.getPatterns().isEmpty() ? null : domain.getPatterns().get(0);
    }
}
