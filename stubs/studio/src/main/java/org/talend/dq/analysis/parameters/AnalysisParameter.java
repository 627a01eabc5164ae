// Stand-in for the studio's AnalysisParameter: the parameters of a new analysis.
package org.talend.dq.analysis.parameters;

public class AnalysisParameter extends ConnectionParameter {

    private String analysisTypeName;

    public String getAnalysisTypeName() {
        return analysisTypeName;
    }

    public void setAnalysisTypeName(String analysisTypeName) {
        this.analysisTypeName = analysisTypeName;
    }
}
