// Stand-in for the TDQ AnalysisType.
package org.talend.dataquality.analysis;

public enum AnalysisType {
    TABLE
}
