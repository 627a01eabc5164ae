// Stand-in implementation of the CWM ExpressionNode.
package orgomg.cwm.foundation.expressions.impl;

import org.talend.commons.emf.ModelObjectImpl;

import orgomg.cwm.foundation.expressions.ExpressionNode;
import orgomg.cwm.objectmodel.core.Expression;

public class ExpressionNodeImpl extends ModelObjectImpl implements ExpressionNode {

    public Expression getExpression() {
        return get("expression");
    }
}
