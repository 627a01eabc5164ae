package org.talend.dataquality.reporting;

import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.export.HtmlExporter;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.engine.export.JRPdfExporter;
import net.sf.jasperreports.engine.export.JRRtfExporter;
import net.sf.jasperreports.engine.export.JRXmlExporter;
import net.sf.jasperreports.export.Exporter;
import net.sf.jasperreports.export.ExporterOutput;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleHtmlExporterOutput;
import net.sf.jasperreports.export.SimpleOutputStreamExporterOutput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;
import net.sf.jasperreports.export.SimpleXmlExporterOutput;

/**
 * Builds a report document with JasperReports: each template of the print list is compiled and filled with the
 * common parameters, the presentation properties and its own parameters on the datamart connection; the prints are
 * exported together to the output file "&lt;output filename&gt;.&lt;format&gt;" of each format.
 */
public class JasperReportBuilder {

    /** Parameter of a print-list entry that holds its template file. */
    public static final String JR_TEMPLATE_FILE = "JR_TEMPLATE_FILE";

    private static Logger log = Logger.getLogger(JasperReportBuilder.class);

    /** The output formats, by the label that a report names and that ends the output file. */
    public enum OUTPUT_FORMAT {
        PDF("pdf"),
        HTML("html"),
        XML("xml"),
        CSV("csv"),
        RTF("rtf");

        private final String label;

        OUTPUT_FORMAT(String label) {
            this.label = label;
        }

        public String getLabel() {
            return label;
        }

        /** The format of the label (any case), or null for an unknown label. */
        public static OUTPUT_FORMAT findOutputFormat(String label) {
            for (OUTPUT_FORMAT format : values()) {
                if (format.label.equalsIgnoreCase(label)) {
                    return format;
                }
            }
            return null;
        }
    }

    private final Map<String, Object> parameters = new HashMap<String, Object>();

    private final List<Map<String, Object>> jrxmlPrintList = new ArrayList<Map<String, Object>>();

    private final List<OUTPUT_FORMAT> formats = new ArrayList<OUTPUT_FORMAT>();

    private Properties presentationProperties = new Properties();

    private Connection connection;

    private String outputFilename;

    public void addParameter(String name, Object value) {
        parameters.put(name, value);
    }

    /** Adds a template to print: the map holds its file under JR_TEMPLATE_FILE and its own parameters. */
    public void addToJRXMLPrintList(Map<String, Object> jrParamMap) {
        jrxmlPrintList.add(jrParamMap);
    }

    public void addFormat(OUTPUT_FORMAT format) {
        formats.add(format);
    }

    public void setPresentationProperties(Properties presentationProperties) {
        this.presentationProperties = presentationProperties;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    public void setOutputFilename(String outputFilename) {
        this.outputFilename = outputFilename;
    }

    /**
     * Compiles, fills and exports. Returns false, after logging why, when there is nothing to print, an output
     * format is unknown (null) or a template can't be compiled, filled or exported.
     */
    public boolean run() {
        if (jrxmlPrintList.isEmpty()) {
            log.error("No template to print in " + outputFilename);
            return false;
        }
        if (formats.contains(null)) {
            log.error("Unknown output format for " + outputFilename + ": the known ones are pdf, html, xml, csv, rtf");
            return false;
        }
        try {
            List<JasperPrint> prints = new ArrayList<JasperPrint>();
            for (Map<String, Object> jrParamMap : jrxmlPrintList) {
                File templateFile = (File) jrParamMap.get(JR_TEMPLATE_FILE);
                JasperReport jasperReport = JasperCompileManager.compileReport(templateFile.getAbsolutePath());
                Map<String, Object> fillParameters = new HashMap<String, Object>(parameters);
                for (String name : presentationProperties.stringPropertyNames()) {
                    fillParameters.put(name, presentationProperties.getProperty(name));
                }
                fillParameters.putAll(jrParamMap);
                prints.add(JasperFillManager.fillReport(jasperReport, fillParameters, connection));
            }
            for (OUTPUT_FORMAT format : formats) {
                export(prints, format, new File(outputFilename + "." + format.getLabel()));
            }
            return true;
        } catch (JRException e) {
            log.error(e.getMessage(), e);
            return false;
        }
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void export(List<JasperPrint> prints, OUTPUT_FORMAT format, File outputFile) throws JRException {
        Exporter exporter;
        ExporterOutput output;
        switch (format) {
        case PDF:
            exporter = new JRPdfExporter();
            output = new SimpleOutputStreamExporterOutput(outputFile);
            break;
        case HTML:
            exporter = new HtmlExporter();
            output = new SimpleHtmlExporterOutput(outputFile);
            break;
        case XML:
            exporter = new JRXmlExporter();
            output = new SimpleXmlExporterOutput(outputFile);
            break;
        case CSV:
            exporter = new JRCsvExporter();
            output = new SimpleWriterExporterOutput(outputFile);
            break;
        default:
            exporter = new JRRtfExporter();
            output = new SimpleWriterExporterOutput(outputFile);
            break;
        }
        exporter.setExporterInput(SimpleExporterInput.getInstance(prints));
        exporter.setExporterOutput(output);
        exporter.exportReport();
    }
}
