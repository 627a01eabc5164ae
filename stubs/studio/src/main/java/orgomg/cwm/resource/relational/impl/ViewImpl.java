// Stand-in implementation of the CWM relational View.
package orgomg.cwm.resource.relational.impl;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;
import orgomg.cwm.resource.relational.View;

public class ViewImpl extends ModelElementImpl implements View {
}
