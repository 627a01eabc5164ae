// Stand-in for the CWM relational View.
package orgomg.cwm.resource.relational;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface View extends ModelElement {
}
