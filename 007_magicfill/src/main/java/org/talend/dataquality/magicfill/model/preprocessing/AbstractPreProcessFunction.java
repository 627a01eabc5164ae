/*
 * Default base for preprocessing functions: it ignores the input semantic type, asks for
 * preprocessing on every input and sample, and reports its output as connectible, so subclasses
 * mainly supply apply.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import java.util.List;

public abstract class AbstractPreProcessFunction implements PreProcessFunction {

    @Override
    public void setInputSemanticType(String fromSemanticType) { }

    @Override
    public boolean needPreProcess(List<String> inputColumn, List<String> outputSample) { return true;}

    @Override
    public boolean isConnectible() {
        return true;
    }
}
