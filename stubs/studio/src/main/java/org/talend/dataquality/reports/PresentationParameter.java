// Stand-in for the TDQ PresentationParameter: a named formula of a report.
package org.talend.dataquality.reports;

import org.eclipse.emf.ecore.EObject;

import orgomg.cwm.foundation.expressions.ExpressionNode;

public interface PresentationParameter extends EObject {

    String getType();

    ExpressionNode getFormula();
}
