// Stand-in implementation of the CWM relational Table.
package orgomg.cwm.resource.relational.impl;

import orgomg.cwm.objectmodel.core.impl.ModelElementImpl;
import orgomg.cwm.resource.relational.Table;

public class TableImpl extends ModelElementImpl implements Table {
}
