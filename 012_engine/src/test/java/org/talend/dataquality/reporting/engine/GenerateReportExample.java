package org.talend.dataquality.reporting.engine;

import org.talend.utils.sugars.ReturnCode;

/**
 * Batch generation of a report document, run inside the project folder: arguments are the report file (.rep) and
 * the output folder. The built-in templates are read from -Dtalend.dq.reporting.bundlepath (or ./items).
 */
public final class GenerateReportExample {

    private GenerateReportExample() {
    }

    public static void main(String[] args) throws Exception {
        StandaloneReportDocGenerator generator = new StandaloneReportDocGenerator(args[0]);
        generator.setOutputFolderPath(args[1]);
        generator.initReportFile();
        ReturnCode rc = generator.generate();
        System.out.println("report " + generator.getReportUUID() + ": "
                + (rc.isOk() && generator.isSucceeded() ? "ok" : "failed: " + generator.getErrorMessage()));
        if (!rc.isOk() || !generator.isSucceeded()) {
            System.exit(1);
        }
    }
}
