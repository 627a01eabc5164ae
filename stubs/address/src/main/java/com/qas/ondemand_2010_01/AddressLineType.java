// Stands in for com.qas.ondemand_2010_01.AddressLineType (QAS On Demand web-service type, not served).
package com.qas.ondemand_2010_01;

public class AddressLineType {

    private final String label;

    private final String line;

    public AddressLineType(String label, String line) {
        this.label = label;
        this.line = line;
    }

    public String getLabel() {
        return label;
    }

    public String getLine() {
        return line;
    }
}
