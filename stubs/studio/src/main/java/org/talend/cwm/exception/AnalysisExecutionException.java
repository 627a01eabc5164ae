// Stand-in for the studio's AnalysisExecutionException: an analysis could not run.
package org.talend.cwm.exception;

public class AnalysisExecutionException extends Exception {

    private static final long serialVersionUID = 1L;

    public AnalysisExecutionException(String message) {
        super(message);
    }
}
