// Stand-in implementation of the TDQ AnalysisContext.
package org.talend.dataquality.analysis.impl;

import org.eclipse.emf.common.util.EList;
import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.analysis.AnalysisContext;

import orgomg.cwm.foundation.softwaredeployment.DataManager;
import orgomg.cwm.objectmodel.core.ModelElement;

public class AnalysisContextImpl extends ModelObjectImpl implements AnalysisContext {

    public DataManager getConnection() {
        return get("connection");
    }

    public EList<ModelElement> getAnalysedElements() {
        return get("analysedElements");
    }
}
