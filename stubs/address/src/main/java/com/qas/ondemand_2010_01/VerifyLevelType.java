// Stands in for com.qas.ondemand_2010_01.VerifyLevelType (QAS On Demand web-service type, not served).
package com.qas.ondemand_2010_01;

public enum VerifyLevelType {
    NONE("None"),
    VERIFIED("Verified"),
    INTERACTION_REQUIRED("InteractionRequired"),
    PREMISES_PARTIAL("PremisesPartial"),
    STREET_PARTIAL("StreetPartial"),
    MULTIPLE("Multiple"),
    VERIFIED_PLACE("VerifiedPlace"),
    VERIFIED_STREET("VerifiedStreet");

    private final String value;

    VerifyLevelType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }
}
