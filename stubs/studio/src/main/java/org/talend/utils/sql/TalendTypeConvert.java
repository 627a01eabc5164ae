// Stand-in for the studio's TalendTypeConvert: the Java type of a Talend type ("id_Integer" -> "Integer").
package org.talend.utils.sql;

public final class TalendTypeConvert {

    private TalendTypeConvert() {
    }

    public static String convertToJavaType(String talendType) {
        if (talendType == null) {
            return null;
        }
        return talendType.startsWith("id_") ? talendType.substring(3) : talendType;
    }
}
