// Stand-in implementations of the TDQ rules model.
package org.talend.dataquality.rules.impl;

import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.rules.AlgorithmDefinition;
import org.talend.dataquality.rules.BlockKeyDefinition;
import org.talend.dataquality.rules.MatchKeyDefinition;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;

public class AlgorithmDefinitionImpl extends ModelObjectImpl implements AlgorithmDefinition {

    public String getAlgorithmType() {
        return get("algorithmType");
    }

    public void setAlgorithmType(String type) {
        set("algorithmType", type);
    }

    public static class BlockKeyDefinitionImpl extends ModelElementImpl implements BlockKeyDefinition {

        public String getColumn() {
            return get("column");
        }

        public void setColumn(String column) {
            set("column", column);
        }

        public AlgorithmDefinition getPreAlgorithm() {
            return get("preAlgorithm");
        }

        public void setPreAlgorithm(AlgorithmDefinition algorithm) {
            set("preAlgorithm", algorithm);
        }

        public AlgorithmDefinition getAlgorithm() {
            return get("algorithm");
        }

        public void setAlgorithm(AlgorithmDefinition algorithm) {
            set("algorithm", algorithm);
        }

        public AlgorithmDefinition getPostAlgorithm() {
            return get("postAlgorithm");
        }

        public void setPostAlgorithm(AlgorithmDefinition algorithm) {
            set("postAlgorithm", algorithm);
        }
    }

    public static class MatchKeyDefinitionImpl extends ModelElementImpl implements MatchKeyDefinition {

        public String getColumn() {
            return get("column");
        }

        public void setColumn(String column) {
            set("column", column);
        }

        public AlgorithmDefinition getAlgorithm() {
            return get("algorithm");
        }

        public void setAlgorithm(AlgorithmDefinition algorithm) {
            set("algorithm", algorithm);
        }

        public int getConfidenceWeight() {
            return get("confidenceWeight");
        }

        public void setConfidenceWeight(int weight) {
            set("confidenceWeight", weight);
        }
    }
}
