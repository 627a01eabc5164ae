// Stand-in for the TDQ ExecutionLanguage: where an analysis runs (in the database or in Java).
package org.talend.dataquality.analysis;

public enum ExecutionLanguage {
    SQL,
    JAVA
}
