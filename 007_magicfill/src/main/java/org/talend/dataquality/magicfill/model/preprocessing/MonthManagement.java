/*
 * Transforms a month value through MonthMapper using an integer transformation code fixed at
 * construction. apply passes only the input and that code to the mapper.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import org.talend.dataquality.magicfill.mapping.MonthMapper;

public class MonthManagement extends AbstractPreProcessFunction {

    /**
     * The meaning of each code is decided by MonthMapper; this class passes it through unchanged.
     */
    private final int transformation;

    private String fromSemanticType;

    private static final String MONTH = "MONTH";

    public MonthManagement(int transformation) {

        this.transformation = transformation;
    }

    @Override
    public void setInputSemanticType(String fromSemanticType) {
        this.fromSemanticType = fromSemanticType;

    }

    @Override
    public boolean isConnectible() {
        return true;
    }

    @Override
    public String apply(String input) {
        return MonthMapper.apply(input, this.transformation);
    }
}
