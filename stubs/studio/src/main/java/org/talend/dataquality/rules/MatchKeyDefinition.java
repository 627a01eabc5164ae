// Stand-in for the TDQ MatchKeyDefinition: a matching key on a column, its algorithm and confidence weight.
package org.talend.dataquality.rules;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface MatchKeyDefinition extends ModelElement {

    String getColumn();

    void setColumn(String column);

    AlgorithmDefinition getAlgorithm();

    void setAlgorithm(AlgorithmDefinition algorithm);

    int getConfidenceWeight();

    void setConfidenceWeight(int weight);
}
