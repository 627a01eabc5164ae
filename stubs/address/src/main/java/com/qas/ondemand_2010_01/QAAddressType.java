// Stands in for com.qas.ondemand_2010_01.QAAddressType (QAS On Demand web-service type, not served).
package com.qas.ondemand_2010_01;

import java.util.ArrayList;
import java.util.List;

public class QAAddressType {

    private final List<AddressLineType> addressLine = new ArrayList<AddressLineType>();

    public List<AddressLineType> getAddressLine() {
        return addressLine;
    }
}
