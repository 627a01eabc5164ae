// Stands in for com.qas.ondemand_2010_01.Address (QAS On Demand web-service type, not served).
package com.qas.ondemand_2010_01;

public class Address {

    private final QAAddressType qaAddress;

    public Address(QAAddressType qaAddress) {
        this.qaAddress = qaAddress;
    }

    public QAAddressType getQAAddress() {
        return qaAddress;
    }
}
