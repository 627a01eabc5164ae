/*
 * Converts a US state value by handing each input, together with the target parameter fixed at
 * construction, to AmericanStatesMapper; the output is reported as connectible.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import org.talend.dataquality.magicfill.mapping.AmericanStatesMapper;

public class ConvertAmericanStates extends AbstractPreProcessFunction {
    
    /**
     * Passed unchanged to the mapper on every call.
     */
    private String toInfoParam;
    
    public ConvertAmericanStates(String toInfoParam) {
        
        this.toInfoParam = toInfoParam;
        
    }
    
    @Override
    public boolean isConnectible() {
        return true;
    }

    @Override
    public String apply(String input) {
        return AmericanStatesMapper.apply(input, this.toInfoParam);
    }
    
}
