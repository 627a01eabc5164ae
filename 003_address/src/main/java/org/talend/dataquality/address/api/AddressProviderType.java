/*
 * Lists the supported address providers, each carrying a component value equal to its constant
 * name, and looks a provider up by that value.
 */
package org.talend.dataquality.address.api;

public enum AddressProviderType {
    GOOGLE("GOOGLE"),
    LOQATE("LOQATE"),
    LOQATE_V2("LOQATE_V2"),
    MELISSA_DATA("MELISSA_DATA"),
    QAS("QAS");

    private String componentValue;

    AddressProviderType(String componentValue) {
        setComponentValue(componentValue);
    }

    /**
     * A linear, case-sensitive scan that returns null for an unknown or null value; for example,
     * google finds nothing while GOOGLE returns GOOGLE.
     */
    public static AddressProviderType getTypeByComponentValue(String value) {
        for (AddressProviderType type : values()) {
            if (type.componentValue.equals(value)) {
                return type;
            }
        }
        return null;
    }

    public String getComponentValue() {
        return componentValue;
    }

    public void setComponentValue(String componentValue) {
        this.componentValue = componentValue;
    }
}
