// Stand-in for the CWM ExpressionNode: holds an expression.
package orgomg.cwm.foundation.expressions;

import org.eclipse.emf.ecore.EObject;

import orgomg.cwm.objectmodel.core.Expression;

public interface ExpressionNode extends EObject {

    Expression getExpression();
}
