// Stand-in for the studio's SupportDBUrlType: which database types have only catalogs or only schemas.
package org.talend.core.model.metadata.builder.database.dburl;

/**
 * Only three database types are listed, so both queries give false for any other database name.
 */
public enum SupportDBUrlType {
    MYSQL("MySQL", true, false),
    ORACLE("Oracle", false, true),
    HSQLDB("HSQLDB", false, false);

    private final String dbKey;

    private final boolean catalogOnly;

    private final boolean schemaOnly;

    SupportDBUrlType(String dbKey, boolean catalogOnly, boolean schemaOnly) {
        this.dbKey = dbKey;
        this.catalogOnly = catalogOnly;
        this.schemaOnly = schemaOnly;
    }

    private static SupportDBUrlType find(String dbType) {
        for (SupportDBUrlType type : values()) {
            if (type.dbKey.equalsIgnoreCase(dbType)) {
                return type;
            }
        }
        return null;
    }

    public static boolean justHaveCatalog(String dbType) {
        SupportDBUrlType type = find(dbType);
        return type != null && type.catalogOnly;
    }

    public static boolean justHaveSchema(String dbType) {
        SupportDBUrlType type = find(dbType);
        return type != null && type.schemaOnly;
    }
}
