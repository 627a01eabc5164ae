/*
 * Base for analyzers that compute numeric statistics over rows whose columns each carry a semantic
 * type by position. The constructor requires a non-empty type array and at once derives the
 * indexes of the INTEGER and DOUBLE columns. init recomputes those indexes from the same array,
 * and subclasses read getStatColIdx to learn which row positions to process.
 */
package org.talend.dataquality.statistics.numeric;

import java.util.ArrayList;
import java.util.List;

import org.talend.dataquality.common.inference.Analyzer;
import org.talend.dataquality.statistics.type.DataTypeEnum;

abstract public class NumericalStatisticsAnalyzer<T> implements Analyzer<T> {

    private static final long serialVersionUID = 5444082810385180383L;

    private Integer[] statColIdx; // idx of numeric columns

    private DataTypeEnum[] types; // semantic types of a row

    /**
     * Null or empty types are rejected before setTypes runs, so the index derivation always sees
     * at least one column.
     */
    public NumericalStatisticsAnalyzer(DataTypeEnum[] types) {
        if (types == null || types.length == 0) {
            throw new IllegalArgumentException("types are required to compute numerical statistics.");
        }
        setTypes(types);
    }
    
    @Override
    public void init() {
        setStatColIdx();
    }

    public DataTypeEnum[] getTypes() {
        return types;
    }

    private void setTypes(DataTypeEnum[] types) {
        this.types = types;
        if (types == null) {
            this.statColIdx = null;
        } else {
            // only the columns marked as numeric may be processed
            setStatColIdx();
        }
    }

    public Integer[] getStatColIdx() {
        return statColIdx;
    }

    private void setStatColIdx() {
        List<Integer> statIdxList = new ArrayList<>();
        // Example: types {STRING, INTEGER, DOUBLE} yield indexes {1, 2}; a type array with no
        // numeric column yields an empty array, not null.
        for (int idCol = 0; idCol < this.types.length; idCol++) {
            // only numeric type columns are concerned
            if (types[idCol].equals(DataTypeEnum.INTEGER) || types[idCol].equals(DataTypeEnum.DOUBLE)) {
                statIdxList.add(idCol);
            }
        }

        this.statColIdx = statIdxList.toArray(new Integer[statIdxList.size()]);
    }

    @Override
    public void close() throws Exception {
    }
}
