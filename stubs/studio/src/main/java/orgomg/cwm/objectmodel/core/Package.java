// Stand-in for the CWM Package: a model element owning other elements (catalogs, schemas, tables).
package orgomg.cwm.objectmodel.core;

import org.eclipse.emf.common.util.EList;

public interface Package extends ModelElement {

    EList<ModelElement> getOwnedElement();
}
