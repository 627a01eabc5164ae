// Stand-in for the CWM relational Schema.
package orgomg.cwm.resource.relational;

import orgomg.cwm.objectmodel.core.Package;

public interface Schema extends Package {
}
