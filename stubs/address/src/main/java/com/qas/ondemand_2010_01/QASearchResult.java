// Stands in for com.qas.ondemand_2010_01.QASearchResult (QAS On Demand web-service type, not served).
package com.qas.ondemand_2010_01;

public class QASearchResult {

    private final VerifyLevelType verifyLevel;

    private final QAAddressType qaAddress;

    private final QAPicklistType qaPicklist;

    public QASearchResult(VerifyLevelType verifyLevel, QAAddressType qaAddress, QAPicklistType qaPicklist) {
        this.verifyLevel = verifyLevel;
        this.qaAddress = qaAddress;
        this.qaPicklist = qaPicklist;
    }

    public VerifyLevelType getVerifyLevel() {
        return verifyLevel;
    }

    public QAAddressType getQAAddress() {
        return qaAddress;
    }

    public QAPicklistType getQAPicklist() {
        return qaPicklist;
    }
}
