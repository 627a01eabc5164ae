// Stand-in for the studio's ConnectionParameter: the name and development status given to a new item.
package org.talend.dq.analysis.parameters;

public class ConnectionParameter {

    private String status = "development";

    private String name;

    public String getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
