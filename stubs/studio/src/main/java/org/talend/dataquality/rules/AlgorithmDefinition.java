// Stand-in for the TDQ AlgorithmDefinition: the algorithm of a block or match key.
package org.talend.dataquality.rules;

import org.eclipse.emf.ecore.EObject;

public interface AlgorithmDefinition extends EObject {

    String getAlgorithmType();

    void setAlgorithmType(String type);
}
