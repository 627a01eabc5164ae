/*
 * Maps a country value to the representation named by the constructor parameter through a
 * CountryInfoMapper, also passing the semantic type of the source column.
 */
package org.talend.dataquality.magicfill.model.preprocessing.mapping;

import org.talend.dataquality.magicfill.mapping.CountryInfoMapper;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;
import org.talend.dataquality.statistics.type.DataTypeEnum;

public class ConvertCountry implements PreProcessFunction {

    private String toParameter;

    private CountryInfoMapper mapper;

    public ConvertCountry(String toParameter) {
        this.toParameter = toParameter;
        mapper = new CountryInfoMapper(toParameter);
    }

    /**
     * Three target representations report DataTypeEnum.EMPTY; every other parameter reports
     * STRING.
     */
    @Override
    public DataTypeEnum getDataType() {
        if ("country_code_numeric".equals(this.toParameter)
                || "japanese_short_name".equals(this.toParameter)
                || "japanese_full_name".equals(this.toParameter)) {
            return DataTypeEnum.EMPTY;
        } else {
            return DataTypeEnum.STRING;
        }
    }

    @Override
    public String apply(String rawValue, ColumnMetadata srcMetadata) {
        // For a preprocessed column the original column's semantic type is used, so the mapper
        // gets the type of the source data rather than that of the derived column.
        String type = srcMetadata.isPreProcessedColumn() ? srcMetadata.getOriginalColumnMetadata().getSemanticType() : srcMetadata.getSemanticType();
        return mapper.apply(rawValue, type);
    }

}
