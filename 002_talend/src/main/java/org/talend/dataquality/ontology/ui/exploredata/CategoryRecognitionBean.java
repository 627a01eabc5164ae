package org.talend.dataquality.ontology.ui.exploredata;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.talend.dataquality.ontology.ui.datamodel.ISemanticData;
import org.talend.dataquality.ontology.ui.datamodel.MatchedAttributeData;
import org.talend.dataquality.ontology.ui.nattable.ISemanticDiscoveryBean;

/**
 * For each column (row key), the candidate semantic categories recognised in its data, and the one chosen: the first
 * candidate until the user chooses another, an empty one ("") when there is no candidate.
 */
public class CategoryRecognitionBean<T> implements ISemanticDiscoveryBean<T, ISemanticData> {

    private Map<T, List<ISemanticData>> inputData;

    private final Map<T, ISemanticData> chosen = new HashMap<>();

    public CategoryRecognitionBean(Map<T, List<ISemanticData>> inputData) {
        this.inputData = inputData;
    }

    /** New candidates; earlier choices are forgotten. */
    public void setInputdata(Map<T, List<ISemanticData>> inputData) {
        this.inputData = inputData;
        chosen.clear();
    }

    @Override
    public ISemanticData getCategory(T rowT) {
        if (chosen.containsKey(rowT)) {
            return chosen.get(rowT);
        }
        List<ISemanticData> candidates = getCategoryList(rowT);
        return candidates == null || candidates.isEmpty() ? new MatchedAttributeData("") : candidates.get(0);
    }

    @Override
    public List<ISemanticData> getCategoryList(T rowT) {
        return inputData == null ? null : inputData.get(rowT);
    }

    @Override
    public void setCategory(T rowT, ISemanticData value) {
        chosen.put(rowT, value);
    }
}
