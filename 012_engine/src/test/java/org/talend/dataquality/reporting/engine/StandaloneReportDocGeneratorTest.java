/*
 * Loads report files from "TDQ_Data Profiling/Reports" in the working directory and generates them
 * into the output folder. The tests check the successful PDF and each failure path. On success,
 * output/sample_report.pdf starts with %PDF and the report UUID is "_sample_report". The failures
 * are an output folder that can't be created, a report without analysis, a missing user template,
 * an unreachable datamart and a missing report file. Each expects a failed ReturnCode and/or
 * isSucceeded false with a specific error message.
 */
package org.talend.dataquality.reporting.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;
import org.talend.dataquality.reporting.engine.i18n.Messages;
import org.talend.utils.sugars.ReturnCode;

/**
 * Runs in the sample project (the working directory, see the pom) with the reporting bundle of the module.
 */
public class StandaloneReportDocGeneratorTest {

    /**
     * The report path is made absolute, so the path-based error messages checked below are in
     * absolute form too.
     */
    private static StandaloneReportDocGenerator load(String reportFileName) {
        StandaloneReportDocGenerator generator = new StandaloneReportDocGenerator(
                new File("TDQ_Data Profiling/Reports/" + reportFileName).getAbsolutePath());
        generator.setOutputFolderPath("output");
        // initReportFile runs before any generate. For a missing report its outcome is checked
        // without generating.
        generator.initReportFile();
        return generator;
    }

    @Test
    public void generatesThePdfOfTheSampleReport() throws Exception {
        StandaloneReportDocGenerator generator = load("sample_report_0.1.rep");
        ReturnCode rc = generator.generate();

        assertTrue(rc.getMessage(), rc.isOk());
        assertTrue(generator.getErrorMessage(), generator.isSucceeded());
        assertEquals("_sample_report", generator.getReportUUID());
        // The output file is named after the report without its "_0.1" suffix and written into the
        // "output" folder set in load.
        File pdf = new File("output/sample_report.pdf");
        try (InputStream in = new FileInputStream(pdf)) {
            // readNBytes (Java 9 and later) reads the first four bytes to compare them with the
            // PDF header.
            assertArrayEquals("%PDF".getBytes("US-ASCII"), in.readNBytes(4));
        }
    }

    @Test
    public void outputFolderThatCannotBeCreatedIsReported() throws Exception {
        StandaloneReportDocGenerator generator = load("sample_report_0.1.rep");
        // talend.project is a file, so no folder can be made under it
        generator.setOutputFolderPath("talend.project/output");
        ReturnCode rc = generator.generate();

        assertFalse(rc.isOk());
        // The failure message is expected to name the path that blocked folder creation.
        assertTrue(rc.getMessage(), rc.getMessage().contains("talend.project"));
    }

    @Test
    public void reportWithoutAnalysisIsRefused() throws Exception {
        StandaloneReportDocGenerator generator = load("no_analysis_0.1.rep");
        ReturnCode rc = generator.generate();

        assertFalse(rc.isOk());
        assertFalse(generator.isSucceeded());
        assertEquals(Messages.getString("GenerateReportDocAction.containNoAnalysis"), generator.getErrorMessage());
    }

    @Test
    public void missingUserTemplateIsReported() throws Exception {
        StandaloneReportDocGenerator generator = load("missing_template_0.1.rep");
        ReturnCode rc = generator.generate();

        assertFalse(rc.isOk());
        assertFalse(generator.isSucceeded());
        // A user template is resolved in "TDQ_Data Profiling/JRXML Template", and its absolute
        // path fills the fileNotExist message.
        String template = new File("TDQ_Data Profiling/JRXML Template/missing.jrxml").getAbsolutePath();
        assertEquals(Messages.getString("GenerateReportDocAction.fileNotExist", template), generator.getErrorMessage());
    }

    @Test
    public void unreachableDatamartStopsTheGeneration() throws Exception {
        StandaloneReportDocGenerator generator = load("unreachable_datamart_0.1.rep");
        ReturnCode rc = generator.generate();

        assertFalse(rc.isOk());
        assertFalse(generator.isSucceeded());
        // The datamart connection error text is passed into the error message.
        assertTrue(generator.getErrorMessage(), generator.getErrorMessage().contains("Connection refused"));
        // No PDF is expected to be left behind when generation stops on the connection.
        assertFalse(new File("output/unreachable_datamart.pdf").exists());
    }

    @Test
    public void missingReportFileIsRecorded() {
        StandaloneReportDocGenerator generator = load("absent_0.1.rep");

        assertFalse(generator.isSucceeded());
        // For a missing report, the error message is just its absolute path, and the UUID stays
        // empty.
        assertEquals(new File("TDQ_Data Profiling/Reports/absent_0.1.rep").getAbsolutePath(), generator.getErrorMessage());
        assertEquals("", generator.getReportUUID());
    }
}
