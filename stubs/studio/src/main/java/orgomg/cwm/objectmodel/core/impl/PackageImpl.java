// Stand-in implementation of the CWM Package, with its catalog and schema kinds.
package orgomg.cwm.objectmodel.core.impl;

import org.eclipse.emf.common.util.EList;

import orgomg.cwm.objectmodel.core.ModelElement;
import orgomg.cwm.objectmodel.core.Package;
import orgomg.cwm.resource.relational.Catalog;
import orgomg.cwm.resource.relational.Schema;

public class PackageImpl extends ModelElementImpl implements Package {

    public EList<ModelElement> getOwnedElement() {
        return get("ownedElement");
    }

    public static class CatalogImpl extends PackageImpl implements Catalog {
    }

    public static class SchemaImpl extends PackageImpl implements Schema {
    }
}
