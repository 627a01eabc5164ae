/*
 * A MatchedAttributeData built from the same text, adding nothing of its own.
 */
package org.talend.dataquality.ontology.ui.datamodel;

public class MappingMapData extends MatchedAttributeData {

    public MappingMapData(String data) {
        super(data);
    }
}
