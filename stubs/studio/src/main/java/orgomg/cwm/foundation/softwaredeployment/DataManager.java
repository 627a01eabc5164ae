// Stand-in for the CWM DataManager: a data provider (such as a database connection) that owns its tables.
package orgomg.cwm.foundation.softwaredeployment;

import orgomg.cwm.objectmodel.core.ModelElement;

public interface DataManager extends ModelElement {
}
