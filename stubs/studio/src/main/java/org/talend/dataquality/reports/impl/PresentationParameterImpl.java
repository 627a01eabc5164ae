// Stand-in implementation of the TDQ PresentationParameter.
package org.talend.dataquality.reports.impl;

import org.talend.commons.emf.ModelObjectImpl;
import org.talend.dataquality.reports.PresentationParameter;

import orgomg.cwm.foundation.expressions.ExpressionNode;

public class PresentationParameterImpl extends ModelObjectImpl implements PresentationParameter {

    public String getType() {
        return get("type");
    }

    public ExpressionNode getFormula() {
        return get("formula");
    }
}
