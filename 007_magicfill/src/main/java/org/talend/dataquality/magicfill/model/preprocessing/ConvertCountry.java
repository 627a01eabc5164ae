/*
 * Converts a country value through CountryInfoMapper, using a target parameter fixed at
 * construction and a source semantic type supplied afterwards. setInputSemanticType needs to run
 * before apply, otherwise the mapper receives a null source type.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import org.talend.dataquality.magicfill.mapping.CountryInfoMapper;

public class ConvertCountry extends AbstractPreProcessFunction {

    private String fromSemanticType;

    private String toInfoParam;

    public ConvertCountry(String toInfoParam) {
        this.toInfoParam = toInfoParam;
    }

    @Override
    public void setInputSemanticType(String fromSemanticType) {
        this.fromSemanticType = fromSemanticType;
    }

    /*
     * When output is a number or a name in japanese, there's no output connectible
     */
    @Override
    public boolean isConnectible() {
        // The numeric code and the two Japanese name targets are reported as not connectible; any
        // other target, including null, is connectible because equals is called on the constants.
        if ("country_code_numeric".equals(toInfoParam)
                || "japanese_short_name".equals(toInfoParam)
                || "japanese_full_name".equals(toInfoParam)) {
            return false;
        }
        return true;
    }

    @Override
    public String apply(String input) {
        return CountryInfoMapper.apply(input, fromSemanticType, toInfoParam);
    }
}
