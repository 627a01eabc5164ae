// Stand-in for the studio's Java2SqlType: the SQL type (java.sql.Types) of a Java type, and its family.
package org.talend.utils.sql;

import java.sql.Types;

public final class Java2SqlType {

    private Java2SqlType() {
    }

    public static int getJavaTypeBySqlType(String javaType) {
        if (javaType == null) {
            return Types.OTHER;
        }
        switch (javaType) {
        case "Date":
            return Types.DATE;
        case "Integer":
        case "Short":
        case "Byte":
            return Types.INTEGER;
        case "Long":
            return Types.BIGINT;
        case "Float":
        case "Double":
            return Types.DOUBLE;
        case "BigDecimal":
            return Types.DECIMAL;
        case "Boolean":
            return Types.BOOLEAN;
        case "String":
        case "Character":
            return Types.VARCHAR;
        default:
            return Types.OTHER;
        }
    }

    public static boolean isDateInSQL(int type) {
        return type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP;
    }

    /**
     * Only these four codes count as numeric here; the studio's check also accepts others such as
     * NUMERIC, FLOAT and SMALLINT.
     */
    public static boolean isNumbericInSQL(int type) {
        return type == Types.INTEGER || type == Types.BIGINT || type == Types.DOUBLE || type == Types.DECIMAL;
    }

    public static boolean isTextInSQL(int type) {
        return type == Types.VARCHAR;
    }
}
