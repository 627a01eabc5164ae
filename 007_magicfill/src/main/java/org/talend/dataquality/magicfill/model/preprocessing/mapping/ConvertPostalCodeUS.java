/*
 * Looks up a US postal code and returns its city, state code or state name according to the
 * constructor parameter.
 */
package org.talend.dataquality.magicfill.model.preprocessing.mapping;

import java.util.Optional;

import org.talend.dataquality.magicfill.mapping.USPostalCodeMapper;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

public class ConvertPostalCodeUS implements PreProcessFunction {

    private String toParameter;

    public ConvertPostalCodeUS(String toParameter) {
        this.toParameter = toParameter;
    }

    @Override
    public String apply(String rawValue, ColumnMetadata srcMetadata) {
        Optional<USPostalCodeMapper.USPostalCodeInfo> info = USPostalCodeMapper.getInfo(rawValue);
        if (info.isPresent()) {
            if ("us_city".equals(this.toParameter)) {
                return info.get().getCity();
            } else if ("us_state_code".equals(this.toParameter)) {
                return info.get().getStateCode();
            } else if ("us_state".equals(this.toParameter)) {
                return info.get().getStateName();
            }
        }
        // Reached when USPostalCodeMapper has no entry for the code or the parameter is none of
        // "us_city", "us_state_code" and "us_state".
        return null;
    }

}
