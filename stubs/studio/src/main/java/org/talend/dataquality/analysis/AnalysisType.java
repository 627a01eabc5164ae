// Stand-in for the TDQ AnalysisType.
package org.talend.dataquality.analysis;

public enum AnalysisType {
    TABLE,
    MULTIPLE_COLUMN;

    public String getName() {
        return name();
    }

    public String getLiteral() {
        return name();
    }
}
