/*
 * Renders a fixed heat map to a PDF file or a byte array and checks the result by reading the
 * bytes. It looks for the %PDF header, an image object and the job name and title text, which are
 * found after pdfContent inflates the compressed streams. It also expects one HeatMap to render
 * twice and no tmp.jpg to be left in the working directory. A folder path is expected to produce
 * no file and leave the folder empty.
 */
package org.talend.dataquality.reconciliation.visualization.heatmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Inflater;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.talend.dataquality.reconciliation.visualization.heatmap.model.HeatMapParameters;

public class HeatMapTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static HeatMap heatMap() {
        // Same pattern as the example: each last entry is the sum of the others in its row or
        // column (0.4 + 0.1 = 0.5, 0.5 + 0.5 = 1.0).
        List<List<Double>> values = Arrays.asList(Arrays.asList(0.4, 0.1, 0.5), Arrays.asList(0.2, 0.3, 0.5),
                Arrays.asList(0.6, 0.4, 1.0));
        HeatMapParameters parameters = new HeatMapParameters();
        parameters.setEvaluationMetric("f1");
        parameters.setBestNumTrees(20);
        return new HeatMap("dedupJob", values, new String[] { "name", "city" }, new String[] { "LEVENSHTEIN", "EXACT" },
                parameters);
    }

    /** The page text and image of a PDF, its content streams inflated. */
    static String pdfContent(byte[] pdf) throws Exception {
        // ISO-8859-1 maps each byte to exactly one char, so a match offset in raw is also a byte
        // offset in pdf, which copyOfRange relies on.
        String raw = new String(pdf, StandardCharsets.ISO_8859_1);
        StringBuilder all = new StringBuilder(raw);
        // The pattern also matches the line end after each "endstream". Bytes there that don't
        // inflate yield no output and add nothing.
        Matcher m = Pattern.compile("stream\r?\n").matcher(raw);
        while (m.find()) {
            Inflater inflater = new Inflater();
            // The input runs to the end of the file, because the inflater stops by itself at the
            // end of the deflate data and ignores the bytes after it.
            inflater.setInput(Arrays.copyOfRange(pdf, m.end(), pdf.length));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            try {
                int n;
                // inflate returns 0 once the data is finished or can't go on, which ends the loop.
                while ((n = inflater.inflate(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            } catch (java.util.zip.DataFormatException e) {
                // not a deflated stream
            }
            // Whatever was inflated before a format error is still appended.
            all.append(out.toString(StandardCharsets.ISO_8859_1.name()));
        }
        // The raw text is kept in front, so text outside compressed streams, such as object
        // dictionaries, is searchable too.
        return all.toString();
    }

    @Test
    public void generateInPdfWritesTheImageAndInfos() throws Exception {
        File pdf = new File(tmp.getRoot(), "heatmap.pdf");
        heatMap().generateInPdf(pdf.getPath());
        byte[] bytes = Files.readAllBytes(pdf.toPath());
        assertTrue(new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        String content = pdfContent(bytes);
        assertTrue(content.contains("/Subtype /Image"));
        assertTrue(content.contains("dedupJob"));
        assertTrue(content.contains("Features Importance Heat Map"));
        // tmp.jpg is resolved against the working directory, where the rendering is expected to
        // leave no image behind.
        assertTrue("the temporary image is removed", !new File("tmp.jpg").exists());
    }

    @Test
    public void generateInBytesGivesAPdf() throws Exception {
        byte[] bytes = heatMap().generateInBytes();
        assertNotNull(bytes);
        assertTrue(new String(bytes, 0, 5, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
        assertTrue(pdfContent(bytes).contains("/Subtype /Image"));
    }

    @Test
    public void oneHeatMapRendersTwice() throws Exception {
        HeatMap heatMap = heatMap();
        assertNotNull(heatMap.generateInBytes());
        // The second call on the same object must also give bytes.
        assertNotNull("the template is read again", heatMap.generateInBytes());
        assertTrue("the temporary image is removed", !new File("tmp.jpg").exists());
    }

    @Test
    public void aFolderIsNotAPdfPath() {
        File folder = tmp.getRoot();
        // The target is the temporary folder itself. No exception is expected, and the folder must
        // stay a directory with nothing written into it.
        heatMap().generateInPdf(folder.getPath());
        assertTrue(folder.isDirectory());
        assertEquals(0, folder.list().length);
    }
}
