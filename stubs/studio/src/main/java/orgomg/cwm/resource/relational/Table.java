// Stand-in for the CWM relational Table.
package orgomg.cwm.resource.relational;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface Table extends ModelElement {
}
