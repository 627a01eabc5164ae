/*
 * Holds the parts of one enrichment action and renders them as a readable sentence: a fixed
 * prefix, the quoted column name and/or category, a fixed middle text, then the quoted target
 * attribute. EnrichActionBean builds one of these for each offered action, and the getters give
 * the action type and the names back.
 */
package org.talend.dataquality.ontology.ui.enrichrepo;

import org.apache.commons.lang3.StringUtils;

public class EnrichActionDisplayName {
    /**
     * Fixed prefix text, such as "Add column name "; for Do nothing it is the whole label.
     */
    private String addWhich;
    /**
     * Fixed text placed after the names, such as " as synonym of ".
     */
    private String asWhat;
    private String columnName;
    private String meaningName;
    private String semanticName;
    private EnrichActionEnum actionEnum;

    /**
     * Constructor.
     * 
     * @param actionEnum
     * @param addWhich
     * @param asWhat
     * @param columnName
     * @param meaningName
     * @param semanticName
     */
    public EnrichActionDisplayName(EnrichActionEnum actionEnum, String addWhich, String asWhat, String columnName,
            String meaningName, String semanticName) {
        this.actionEnum = actionEnum;
        this.addWhich = addWhich;
        this.asWhat = asWhat;
        this.columnName = columnName;
        this.meaningName = meaningName;
        this.semanticName = semanticName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer();
        // Prefix and middle text are left out only when null; the three names are left out when
        // null or empty.
        if (addWhich != null) {
            buf.append(addWhich);
        }
        if (!StringUtils.isEmpty(columnName)) {
            buf.append("\"").append(columnName).append("\"");
        }
        if (!StringUtils.isEmpty(meaningName)) {
            // When a column name and a category are both present they are joined: column zip,
            // category ZIP and target postcode give Add column name "zip" and category "ZIP" as
            // synonym of "postcode".
            if (!StringUtils.isEmpty(columnName)) {
                buf.append(" and category ");
            }
            buf.append("\"").append(meaningName).append("\"");
        }
        if (asWhat != null) {
            buf.append(asWhat);
        }
        if (!StringUtils.isEmpty(semanticName)) {
            buf.append("\"").append(semanticName).append("\"");
        }
        return buf.toString();
    }

    /**
     * Getter for actionEnum.
     * 
     * @return the actionEnum
     */
    public EnrichActionEnum getActionEnum() {
        return actionEnum;
    }

    /**
     * Getter for columnName.
     * 
     * @return the columnName
     */
    public String getColumnName() {
        return columnName;
    }

    /**
     * Getter for meaningName.
     * 
     * @return the meaningName
     */
    public String getMeaningName() {
        return meaningName;
    }

    /**
     * Getter for semanticName.
     * 
     * @return the semanticName
     */
    public String getSemanticName() {
        return semanticName;
    }
}
