// Stand-in for the studio's AnalysisParameter: the parameters of a new analysis.
package org.talend.dq.analysis.parameters;

public class AnalysisParameter extends ConnectionParameter {
}
