// Stand-in for the studio's DatamartInfo: where a report's datamart is (type, JDBC URL, user, password, schema).
package org.talend.dataprofiler.datamart.utils;

public class DatamartInfo {

    private final String dbType;

    private final String url;

    private final String user;

    private final String password;

    private final String schema;

    public DatamartInfo(String dbType, String url, String user, String password, String schema) {
        this.dbType = dbType;
        this.url = url;
        this.user = user;
        this.password = password;
        this.schema = schema;
    }

    public String getDbType() {
        return dbType;
    }

    public String getUrl() {
        return url;
    }

    public String getUser() {
        return user;
    }

    public String getPassword() {
        return password;
    }

    public String getSchema() {
        return schema;
    }
}
