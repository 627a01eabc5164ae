// Stand-in implementation of the CWM Expression.
package orgomg.cwm.objectmodel.core.impl;

import org.talend.commons.emf.ModelObjectImpl;

import orgomg.cwm.objectmodel.core.Expression;

public class ExpressionImpl extends ModelObjectImpl implements Expression {

    public String getBody() {
        return get("body");
    }
}
