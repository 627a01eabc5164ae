package org.talend.dataquality.ontology.ui.mapontology;

import java.util.List;
import java.util.Map;

import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.exploredata.CategoryRecognitionBean;

/**
 * For each column (row key), the attributes of the chosen concept it may map to — the matched one first, then "" (no
 * attribute) and the others — and the one chosen.
 */
public class MatchedAttributeBean<T> extends CategoryRecognitionBean<T> {

    public MatchedAttributeBean(Map<T, List<ISemanticData>> attributes) {
        super(attributes);
    }
}
