// Stand-in for the studio's IndicatorEnum: the indicator kinds, their labels and model classes.
package org.talend.dq.nodes.indicator.type;

import org.eclipse.emf.ecore.EClass;
import org.talend.dataquality.indicators.IndicatorsPackage;

/**
 * Only seventeen kinds here, so other indicator classes get null from both finders; the studio's
 * enum has more, such as a mode indicator.
 */
public enum IndicatorEnum {
    RowCountIndicatorEnum("Row Count"),
    NullCountIndicatorEnum("Null Count"),
    BlankCountIndicatorEnum("Blank Count"),
    DistinctCountIndicatorEnum("Distinct Count"),
    UniqueCountIndicatorEnum("Unique Count"),
    DuplicateCountIndicatorEnum("Duplicate Count"),
    MinValueIndicatorEnum("Min Value"),
    MaxValueIndicatorEnum("Max Value"),
    LowerQuartileIndicatorEnum("Lower Quartile"),
    UpperQuartileIndicatorEnum("Upper Quartile"),
    MeanIndicatorEnum("Mean"),
    MedianIndicatorEnum("Median"),
    RangeIndicatorEnum("Range"),
    IQRIndicatorEnum("IQR"),
    BoxIndicatorEnum("Box"),
    FrequencyIndicatorEnum("Frequency"),
    RegexpMatchingIndicatorEnum("Regexp Matching");

    private final String label;

    IndicatorEnum(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /** The model class of the kind, such as RowCountIndicator. */
    public EClass getIndicatorType() {
        return IndicatorsPackage.eINSTANCE.getIndicatorClass(name().substring(0, name().length() - "Enum".length()));
    }

    public static IndicatorEnum findIndicatorEnumByLabel(String label) {
        for (IndicatorEnum indicatorEnum : values()) {
            if (indicatorEnum.label.equals(label)) {
                return indicatorEnum;
            }
        }
        return null;
    }

    public static IndicatorEnum findIndicatorEnum(EClass indicatorType) {
        for (IndicatorEnum indicatorEnum : values()) {
            if (indicatorEnum.getIndicatorType() == indicatorType) {
                return indicatorEnum;
            }
        }
        return null;
    }
}
