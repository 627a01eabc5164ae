// Stand-in for the studio's ConnectionParameter: the development status given to a new item.
package org.talend.dq.analysis.parameters;

public class ConnectionParameter {

    private String status = "development";

    public String getStatus() {
        return status;
    }
}
