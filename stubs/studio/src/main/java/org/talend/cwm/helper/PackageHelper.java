// Stand-in for the studio's PackageHelper, ConnectionHelper and CatalogHelper base: the owned elements of a kind.
package org.talend.cwm.helper;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.emf.ecore.EObject;
import org.talend.cwm.relational.TdTable;

import orgomg.cwm.objectmodel.core.Package;

public class PackageHelper {

    /** The elements of the given type that the owner (package or connection) holds. */
    static <T> List<T> getOwnedElements(EObject owner, Class<T> type) {
        List<T> elements = new ArrayList<>();
        for (Object element : (List<?>) owner.eGet(owner.eClass().getEStructuralFeature("ownedElement"))) {
            if (type.isInstance(element)) {
                elements.add(type.cast(element));
            }
        }
        return elements;
    }

    public static List<TdTable> getTables(Package pack) {
        return getOwnedElements(pack, TdTable.class);
    }
}
