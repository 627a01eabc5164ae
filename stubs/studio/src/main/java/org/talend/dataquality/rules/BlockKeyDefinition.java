// Stand-in for the TDQ BlockKeyDefinition: a blocking key on a column, with its pre-, main and post-algorithms.
package org.talend.dataquality.rules;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface BlockKeyDefinition extends ModelElement {

    String getColumn();

    void setColumn(String column);

    AlgorithmDefinition getPreAlgorithm();

    void setPreAlgorithm(AlgorithmDefinition algorithm);

    AlgorithmDefinition getAlgorithm();

    void setAlgorithm(AlgorithmDefinition algorithm);

    AlgorithmDefinition getPostAlgorithm();

    void setPostAlgorithm(AlgorithmDefinition algorithm);
}
