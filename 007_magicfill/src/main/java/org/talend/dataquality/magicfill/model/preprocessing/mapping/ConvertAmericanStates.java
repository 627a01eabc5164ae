package org.talend.dataquality.magicfill.model.preprocessing.mapping;

import org.talend.dataquality.magicfill.mapping.AmericanStatesMapper;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

/**
 * Converts American state values into another description, using an {@link AmericanStatesMapper}.
 *
 * @see AmericanStatesMapper
 */
public class ConvertAmericanStates implements PreProcessFunction {

    private AmericanStatesMapper mapper;

    /**
     * @param typeColumn : type of the column to produce
     */
    public ConvertAmericanStates(String typeColumn) {
        mapper = new AmericanStatesMapper(typeColumn);
    }

    /**
     * The metadata is ignored. The result depends only on the value and the mapper built from
     * typeColumn at construction.
     */
    @Override
    public String apply(String value, ColumnMetadata metadata) {
        return mapper.apply(value);
    }
}
