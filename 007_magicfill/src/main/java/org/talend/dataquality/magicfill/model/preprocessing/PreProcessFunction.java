package org.talend.dataquality.magicfill.model.preprocessing;

import java.util.List;

import org.talend.dataquality.magicfill.model.position.Column;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.statistics.type.DataTypeEnum;

/**
 * Pre-processing functions can be applied to the suggested values.<br/>
 * Those functions can be used in 7 pre-process groups, namely <code>Countries</code>, <code>Date</code>,
 * <code>Months</code>, <code>Emails</code>, <code>Urls</code>, <code>US zip codes</code>, <code>America states</code>
 */
public interface PreProcessFunction {

    /**
     * Only text preprocessing should be applied every time. <br/>
     * Other preprocessing should be applied if, and only if, the type of the columns has been found.
     *
     * @param inputColumn the column we want to test in order to determine if we can use the pre-process group.
     * @param examples the different values of the column.
     * @return true if this preprocess should be applied.
     */
    default boolean shouldBeApplied(Column inputColumn, List<String> examples) {
        // Implementations that do not override this run on every column, whatever its detected
        // type or sample values.
        return true;
    }

    /**
     * The target data type of this preprocessing function.
     *
     * @return {@link DataTypeEnum#STRING} by default.
     */
    default DataTypeEnum getDataType() {
        return DataTypeEnum.STRING;
    }

    /**
     * This form passes null metadata, so every implementation of the two-argument apply must
     * accept a null columnMetadata.
     */
    default String apply(String valueToPreprocessed) {
        return apply(valueToPreprocessed, null);
    }

    String apply(String valueToPreprocessed, ColumnMetadata columnMetadata);

}
