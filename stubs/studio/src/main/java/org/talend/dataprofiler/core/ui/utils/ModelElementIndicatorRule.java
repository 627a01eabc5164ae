// Stand-in for the studio's ModelElementIndicatorRule: whether an indicator kind applies to a column's type.
package org.talend.dataprofiler.core.ui.utils;

import org.talend.core.model.metadata.builder.connection.MetadataColumn;
import org.talend.dataquality.analysis.ExecutionLanguage;
import org.talend.dq.nodes.indicator.type.IndicatorEnum;
import org.talend.utils.sql.Java2SqlType;
import org.talend.utils.sql.TalendTypeConvert;

import orgomg.cwm.objectmodel.core.ModelElement;

public final class ModelElementIndicatorRule {

    private ModelElementIndicatorRule() {
    }

    /**
     * Statistics (mean, median, quartiles, box) need numbers, min/max/range numbers or dates, blank counts text;
     * counts apply to every column.
     */
    public static boolean patternRule(IndicatorEnum kind, ModelElement element, ExecutionLanguage language) {
        if (!(element instanceof MetadataColumn)) {
            return false;
        }
        int type = Java2SqlType.getJavaTypeBySqlType(TalendTypeConvert.convertToJavaType(((MetadataColumn) element)
                .getTalendType()));
        switch (kind) {
        case MeanIndicatorEnum:
        case MedianIndicatorEnum:
        case LowerQuartileIndicatorEnum:
        case UpperQuartileIndicatorEnum:
        case IQRIndicatorEnum:
        case BoxIndicatorEnum:
            return Java2SqlType.isNumbericInSQL(type);
        case MinValueIndicatorEnum:
        case MaxValueIndicatorEnum:
        case RangeIndicatorEnum:
            return Java2SqlType.isNumbericInSQL(type) || Java2SqlType.isDateInSQL(type);
        case BlankCountIndicatorEnum:
            return Java2SqlType.isTextInSQL(type);
        default:
            return true;
        }
    }
}
