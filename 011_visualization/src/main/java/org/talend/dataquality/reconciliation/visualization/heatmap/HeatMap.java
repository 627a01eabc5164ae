package org.talend.dataquality.reconciliation.visualization.heatmap;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.FOUserAgent;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.reconciliation.visualization.heatmap.model.HeatMapInfos;
import org.talend.dataquality.reconciliation.visualization.heatmap.model.HeatMapParameters;

/**
 * Renders the importance grid as an image file. JAXB then turns the run information into XML, the
 * XSL-FO template styles it, and Apache FOP produces a PDF that embeds the image.
 */
public class HeatMap {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(HeatMap.class);

    /**
     * XSL FOP template filename.
     */
    private static final String HEAT_MAP_TEMPLATE_NAME = "/heatMap.xml";

    /**
     * Default title.
     */
    private static final String DEFAULT_TITLE = "Features Importance Heat Map";

    /**
     * Default column sum name.
     */
    private static final String DEFAULT_COL_SUM_NAME = "Matching key\n Importance";

    /**
     * Default metric sum name.
     */
    private static final String DEFAULT_METRIC_SUM_NAME = "Metric\n Importance";

    /**
     * Dummy image name to use for temporary file.
     */
    private static final String DEFAULT_IMG_NAME = "tmp.jpg";

    /** The title of the heatMap. */
    private String title;

    /**
     * The name of the target job.
     */
    private String jobName;

    /**
     * The name of the matching key importance column.
     */
    private String matchingKeySumName;

    /**
     * The name of the metric importance row.
     */
    private String metricSumName;

    /**
     * The matching keys importance values.
     */
    private List<List<Double>> values;

    /**
     * List of the metric names.
     */
    private List<String> metricNames;

    /**
     * List of the matching key names.
     */
    private List<String> matchingKeyNames;

    /**
     * The heat map infos used for the pdf.
     */
    private HeatMapInfos infos;

    /**
     * The decimal format for the fields of the heatMap.
     */
    private DecimalFormat df = new DecimalFormat("0.000", DecimalFormatSymbols.getInstance(Locale.ENGLISH));

    /**
     * Constructor with custom parameters.
     *
     * @param title A title to display on the image
     * @param jobName The name of the associated job
     * @param matchingKeySumName The name of the last column on the pdf
     * @param metricSumName The name of the last row on the pdf
     * @param values The heat map values
     * @param matchingKeyNames The name of the matching keys
     * @param metricNames The name of the metrics
     * @param parameters The run information used to generate the model
     */
    public HeatMap(String title, String jobName, String matchingKeySumName, String metricSumName, List<List<Double>> values, String[] matchingKeyNames,
            String[] metricNames, HeatMapParameters parameters) {
        super();
        this.title = title;
        this.jobName = jobName;
        this.matchingKeySumName = matchingKeySumName;
        this.metricSumName = metricSumName;
        this.values = values;
        // Arrays.asList wraps the caller's arrays without copying them, so later changes to those
        // arrays show in the labels. A null array throws NullPointerException.
        this.matchingKeyNames = Arrays.asList(matchingKeyNames);
        this.metricNames = Arrays.asList(metricNames);
        // This must run after title and jobName are assigned, because it copies them. The
        // execution hour is therefore fixed when the object is constructed, not when the PDF is
        // generated.
        this.infos = buildHeatMapInfos(parameters);
        LOGGER.debug("Matching keys : {}", Arrays.toString(matchingKeyNames));
        LOGGER.debug("Matching keys Sum title  : {}", matchingKeySumName);
        LOGGER.debug("Metrics : {}", Arrays.toString(metricNames));
        LOGGER.debug("Metric Sum Name : {}", metricSumName);
        LOGGER.debug("Values : {}", values);
        // The arguments are evaluated even when debug is off, so an empty values list throws
        // IndexOutOfBoundsException here.
        LOGGER.debug("Values dim : [{}] ]{}]", values.size(), values.get(0).size());
    }

    /**
     * Constructor default parameters.
     *
     * @param jobName The name of the associated job
     * @param values The heat map values
     * @param matchingKeyNames The name of the matching keys
     * @param metricNames The name of the metrics
     * @param parameters The run information used to generate the model
     */
    public HeatMap(String jobName, List<List<Double>> values, String[] matchingKeyNames, String[] metricNames, HeatMapParameters parameters) {
        this(DEFAULT_TITLE, jobName, DEFAULT_COL_SUM_NAME, DEFAULT_METRIC_SUM_NAME, values, matchingKeyNames, metricNames, parameters);
    }

    /**
     * Generate the image in a temporary file.
     * 
     * @param filepath path of the image file, its extension gives the image format
     * @throws IOException
     *
     */
    private void generateImage(String filepath) throws  IOException {
        // Each axis gets one extra label after the given names, for the importance totals column
        // and row.
        List<String> xLabels = new ArrayList<String>(metricNames);
        xLabels.add(matchingKeySumName);
        List<String> yLabels = new ArrayList<String>(matchingKeyNames);
        yLabels.add(metricSumName);
        HeatMapDrawer drawer = HeatMapDrawer.create(xLabels, yLabels);
        drawer.drawBackground();
        drawer.drawHeatMap(values);
        drawer.drawXLabels(xLabels);
        drawer.drawYLabels(yLabels);
        String legend1 = "N/A: Feature not computed (not relevant for non-String types)";
        drawer.drawLegend(legend1);
        File imgFile = new File(filepath);
        // The format is the text after the first dot, e.g. "tmp.jpg" gives "jpg". A name with no
        // dot throws ArrayIndexOutOfBoundsException.
        String ext = filepath.split("\\.")[1];
        BufferedImage image = drawer.getImage();
        ImageIO.write(image, ext, imgFile);
    }

    /**
     * Generate the heat map in a pdf.
     * 
     * @param filepath the filepath of the result
     * 
     */
    public void generateInPdf(String filepath) {
        try {
            // The image goes to the fixed relative name that buildHeatMapInfos turned into the
            // absolute path the PDF template points to. The two names must stay the same.
            generateImage(DEFAULT_IMG_NAME);
            // For an existing directory nothing is written; an error is logged and the temporary
            // image is still deleted.
            try {
                if(isLocal(filepath)) {
                    writePdf(infos, filepath);
                }
            } finally {
                // This runs once the image has been generated, even when the PDF step fails.
                Files.delete(Paths.get(DEFAULT_IMG_NAME));
            }
        } catch (IOException e) {
            // Failures are logged, not rethrown, so the caller gets no signal that the PDF is
            // missing.
            LOGGER.error("Can't write the features importance visualization in {} : ", filepath, e);
        } catch (JAXBException | TransformerException | FOPException  e) {
            LOGGER.error("XLM Template can't be applied in PDF {} : ", filepath, e);
        }
    }

    /**
     * generate the heat map in byte array.
     *
     */
    public byte[] generateInBytes() {
        // Stays null when any step fails, so callers must handle a null result.
        byte[] result = null;
        try {
            generateImage(DEFAULT_IMG_NAME);
            try {
                result = writeBytes(infos);
            } finally {
                Files.delete(Paths.get(DEFAULT_IMG_NAME));
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return result;
    }

    /**
     * Write the heatMap in a byte array given a particular template infos.
     *
     * @param infos graphic and texts to display in the heat map
     */
    private byte[] writeBytes(HeatMapInfos infos) throws JAXBException, IOException, FOPException, TransformerException {

        byte[] result = null;
        OutputStream tempStream = writeOutputStream(infos, new ByteArrayOutputStream());
        // The cast holds because writeOutputStream returns the stream it was given. The bytes are
        // read before close, which has no effect on a ByteArrayOutputStream.
        result = ((ByteArrayOutputStream) tempStream).toByteArray();
        tempStream.close();
        return result;

    }

    /**
     * Write the heatMap in a pdf given a particular template infos.
     *
     * @param infos graphic and texts to display in the heat map
     * @param filepath Path of the result pdf
     *
     * @throws JAXBException
     * @throws IOException
     * @throws TransformerException
     * @throws FOPException
     */
    private void writePdf(HeatMapInfos infos, String filepath) throws JAXBException, IOException, FOPException, TransformerException {
        // Creates or truncates the target file before the PDF is rendered into it.
        try (OutputStream outputStream = new FileOutputStream(filepath)) {
            writeOutputStream(infos, outputStream);
        }
    }

    /**
     * Write the heatMap in an OutputStream given a particular template infos.
     *
     * @param infos graphic and texts to display in the heat map
     * @param outputStream the stream receiving the pdf
     *
     * @return OutputStream
     *
     * @throws JAXBException
     * @throws IOException
     * @throws TransformerException
     * @throws FOPException
     */
    private OutputStream writeOutputStream(HeatMapInfos infos, OutputStream outputStream) throws JAXBException, IOException, FOPException, TransformerException {
        // Convert java to an XML string
        Marshaller jaxbMarshaller = JAXBContext.newInstance(HeatMapInfos.class).createMarshaller();
        jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
        StringWriter sw = new StringWriter();
        jaxbMarshaller.marshal(infos, sw);
        // The marshalled XML is kept in memory and fed to the XSLT step as its source document.
        Source xmlSource = new StreamSource(new StringReader(sw.toString()));
        // Create the FOP factory
        FopFactory fopFactory = FopFactory.newInstance(new File(".").toURI());
        FOUserAgent foUserAgent = fopFactory.newFOUserAgent();
        // Initialize fop
        Fop fop = fopFactory.newFop("application/pdf", foUserAgent, outputStream);
        // Setup JAXP using the heat map XSL template

        TransformerFactory factory = TransformerFactory.newInstance();
        // Disable access to external DTDs and stylesheets.
        factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalDTD", "");
        // An empty value means no protocol is allowed for these lookups.
        factory.setAttribute("http://javax.xml.XMLConstants/property/accessExternalStylesheet", "");
        Transformer transformer;
        try (InputStream template = HeatMap.class.getResourceAsStream(HEAT_MAP_TEMPLATE_NAME)) {
            transformer = factory.newTransformer(new StreamSource(template));
        }
        // Make sure the XSL transformation's result is piped through to FOP
        Result res = new SAXResult(fop.getDefaultHandler());
        // Start XSLT transformation and FOP processing
        transformer.transform(xmlSource, res);
        // Returns the stream it was given, unclosed; the caller closes it.
        return outputStream;
    }

    /**
     * Builds the heatMap infos object used to generate the pdf file.
     *
     * @return the infos set
     */
    private HeatMapInfos buildHeatMapInfos(HeatMapParameters parameters) {

        HeatMapInfos infos = new HeatMapInfos();
        // Fractional seconds are dropped and the offset prints as Z.
        infos.setExecutionHour(ZonedDateTime.now(ZoneOffset.UTC).withNano(0).toString());
        infos.setJobName(jobName);
        infos.setTitle(title);
        StringBuffer imageName = new StringBuffer(new File(DEFAULT_IMG_NAME).getAbsolutePath());
        String osName = System.getProperty("os.name").toLowerCase();
        // On Windows the absolute path starts with a drive letter, such as C:\; the prefix gives
        // file:/C:\... so the drive letter is not read as a URI scheme. Other systems keep the
        // plain absolute path.
        if(osName.contains("win")) {
            imageName.insert(0, "file:/");
        }
        infos.setHeatMapPath(imageName.toString());
        //Set training parameters.
        infos.setNumTreesLower(String.valueOf(parameters.getNumTreesLower()));
        infos.setNumTreesUpper(String.valueOf(parameters.getNumTreesUpper()));
        infos.setNumTreesStep(String.valueOf(parameters.getNumTreesStep()));
        infos.setMaxDepthLower(String.valueOf(parameters.getMaxDepthLower()));
        infos.setMaxDepthUpper(String.valueOf(parameters.getMaxDepthUpper()));
        infos.setMaxDepthStep(String.valueOf(parameters.getMaxDepthStep()));
        infos.setNumFolds(String.valueOf(parameters.getNumFolds()));
        infos.setEvaluationMetric(parameters.getEvaluationMetric());
        infos.setMaxTokenPhoneticComparison(String.valueOf(parameters.getMaxTokenPhoneticComparison()));
        infos.setSubsamplingRate(String.valueOf(parameters.getSubsamplingRate()));
        infos.setFeatureSubsetStrategy(parameters.getFeatureSubsetStrategy());
        infos.setMaxBins(String.valueOf(parameters.getMaxBins()));
        infos.setMinInfoGain(String.valueOf(parameters.getMinInfoGain()));
        infos.setMinInstancesPerNode(String.valueOf(parameters.getMinInstancesPerNode()));
        infos.setImpurity(parameters.getImpurity());
        infos.setBestNumTrees(String.valueOf(parameters.getBestNumTrees()));
        infos.setBestMaxDepth(String.valueOf(parameters.getBestMaxDepth()));
        // Three decimals with English symbols, e.g. 0.91234 becomes "0.912", whatever the default
        // locale.
        infos.setModelQuality(df.format(parameters.getModelQuality()));
        return infos;
    }
    
    /**
     * Check if the output path is an existing folder, which is not supported.
     * @param filepath the file path
     * @return true if the filepath is valid
     */
    public boolean isLocal(String filepath) {
        File file = new File(filepath);
        // Returns true for missing paths and regular files; only an existing directory gives
        // false.
        if(!file.exists() || !file.isDirectory()) {
            return true;
        }
        //If it's a folder, we throw a error log.
        LOGGER.error("Folder '"+filepath+"' is not supported. Please, use a local filepath instead.");
        return false;
    }
}
