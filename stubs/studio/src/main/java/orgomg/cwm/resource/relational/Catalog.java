// Stand-in for the CWM relational Catalog.
package orgomg.cwm.resource.relational;

import orgomg.cwm.objectmodel.core.Package;

public interface Catalog extends Package {
}
