/*
 * Converts a month value with MonthMapper using the transformation code; when that gives null, it
 * reads the value as a date and converts the month taken from it instead.
 */
package org.talend.dataquality.magicfill.model.preprocessing.mapping;

import org.talend.dataquality.magicfill.mapping.DateMapper;
import org.talend.dataquality.magicfill.mapping.MonthMapper;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;
import org.talend.dataquality.statistics.type.DataTypeEnum;

public class MonthManagement implements PreProcessFunction {

    private final int transformation;

    public MonthManagement(int transformation) {
        this.transformation = transformation;
    }

    @Override
    public DataTypeEnum getDataType() {
        return transformation > 1 ? DataTypeEnum.STRING : DataTypeEnum.INTEGER;
    }

    @Override
    public String apply(String rawValue, ColumnMetadata srcMetadata) {
        String result = MonthMapper.apply(rawValue, transformation);
        // The date fallback needs metadata because ConvertDate.apply throws on null metadata.
        if (result == null && srcMetadata != null) {
            result = tryParseToDate(rawValue, srcMetadata, transformation);
        }
        return result;
    }

    private String tryParseToDate(String stringToTest, ColumnMetadata columnMetadata, int transformation) {
        // The value ConvertDate produces for MONTH_ONE_DIGIT is passed to MonthMapper with the
        // same code; a new ConvertDate, and so a new pattern cache, is built on each call.
        String monthDay = new ConvertDate(DateMapper.MONTH_ONE_DIGIT).apply(stringToTest, columnMetadata);
        return monthDay == null ? null : MonthMapper.apply(monthDay, transformation);
    }
}
