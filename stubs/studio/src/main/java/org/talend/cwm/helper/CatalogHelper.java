// Stand-in for the studio's CatalogHelper: the schemas of a catalog.
package org.talend.cwm.helper;

import java.util.List;

import orgomg.cwm.resource.relational.Catalog;
import orgomg.cwm.resource.relational.Schema;

public final class CatalogHelper {

    private CatalogHelper() {
    }

    public static List<Schema> getSchemas(Catalog catalog) {
        return PackageHelper.getOwnedElements(catalog, Schema.class);
    }
}
