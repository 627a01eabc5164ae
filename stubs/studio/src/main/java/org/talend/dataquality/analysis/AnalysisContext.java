// Stand-in for the TDQ AnalysisContext: the connection and the elements an analysis reads.
package org.talend.dataquality.analysis;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

import orgomg.cwm.foundation.softwaredeployment.DataManager;
import orgomg.cwm.objectmodel.core.ModelElement;

public interface AnalysisContext extends EObject {

    DataManager getConnection();

    EList<ModelElement> getAnalysedElements();
}
