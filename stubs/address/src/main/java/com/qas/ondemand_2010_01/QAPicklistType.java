// Stands in for com.qas.ondemand_2010_01.QAPicklistType (QAS On Demand web-service type, not served).
package com.qas.ondemand_2010_01;

public class QAPicklistType {

    private final String fullPicklistMoniker;

    public QAPicklistType(String fullPicklistMoniker) {
        this.fullPicklistMoniker = fullPicklistMoniker;
    }

    public String getFullPicklistMoniker() {
        return fullPicklistMoniker;
    }
}
