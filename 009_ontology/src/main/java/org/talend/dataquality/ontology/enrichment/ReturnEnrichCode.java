package org.talend.dataquality.ontology.enrichment;

/**
 * Pairs an enrichment state with the attribute name it concerns.
 */
public class ReturnEnrichCode {

    private EnrichStateEnum stateEnum;

    private String attriubteName;

    public ReturnEnrichCode(EnrichStateEnum stateEnum, String attriubteName) {
        super();
        this.stateEnum = stateEnum;
        this.attriubteName = attriubteName;
    }

    /**
     * Getter for stateEnum.
     * 
     * @return the stateEnum
     */
    public EnrichStateEnum getStateEnum() {
        return stateEnum;
    }

    /**
     * Sets the stateEnum.
     * 
     * @param stateEnum the stateEnum to set
     */
    public void setStateEnum(EnrichStateEnum stateEnum) {
        this.stateEnum = stateEnum;
    }

    /**
     * Getter for attriubteName.
     * 
     * @return the attriubteName
     */
    public String getAttriubteName() {
        return attriubteName;
    }

    /**
     * Sets the attriubteName.
     * 
     * @param attriubteName the attriubteName to set
     */
    public void setAttriubteName(String attriubteName) {
        this.attriubteName = attriubteName;
    }

    public boolean isOk() {
        // A null state counts as not ok. Otherwise the enum decides, so only SUCCESS is ok.
        return stateEnum == null ? false : stateEnum.isOk();
    }
}
