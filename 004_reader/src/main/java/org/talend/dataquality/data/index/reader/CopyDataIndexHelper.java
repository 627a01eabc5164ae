/*
 * Extracts an index archive bundled on the classpath into the system temp directory and returns
 * the path of the extracted index folder. copyIndexToProject hands the resource stream to
 * createTmpJar, which writes it to a jar file in that directory, then unZip expands every entry
 * beside it, and the jar is marked for deletion when the JVM exits. Extraction is skipped when the
 * index folder already exists and has contents.
 */
package org.talend.dataquality.data.index.reader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CopyDataIndexHelper {

    private static final String INDEX_FOLDER = "TalendGivenNames_index_lucene8";

    private static final String TEMP_FOLDER = "java.io.tmpdir";

    private static final String JAR = "Index.jar";

    public String copyIndexToProject(String path) throws Exception {

        // the given path is ignored, the index is always extracted into the system temp folder
        path = System.getProperty(TEMP_FOLDER);

        InputStream inputStream = this.getClass().getClassLoader().getResourceAsStream(JAR);
        File outputFile = new File(path);
        if (!outputFile.exists()) {
            outputFile.mkdirs();
        }

        String indexFolderPath = path + File.separator + INDEX_FOLDER;
        File indexFolder = new File(indexFolderPath);
        // An empty index folder is deleted so the check below sees it as missing and extracts
        // again.
        if (indexFolder.exists() && indexFolder.listFiles().length == 0) {
            indexFolder.delete();
        }

        if (!indexFolder.exists()) {
            String tmpJarPath = path + File.separator + JAR;
            File tmpJar = new File(tmpJarPath);
            tmpJar.createNewFile();

            // createTmpJar closes inputStream, so no extra close is needed on this branch.
            this.createTmpJar(path, inputStream, tmpJar);

            unZip(tmpJar, path);

            tmpJar.deleteOnExit();
        } else if (inputStream != null) {
            inputStream.close();
        }
        return indexFolderPath;
    }


    private void unZip(File source, String destDir) throws IOException {
        // Entry names are appended directly to destDir, so "/tmp" becomes "/tmp//" and entry "a/b"
        // maps to "/tmp//a/b".
        destDir = destDir.endsWith("//") ? destDir : destDir + "//";
        byte[] buffer = new byte[1024];

        try (ZipFile zip = new ZipFile(source)) {
            Enumeration<? extends ZipEntry> zipFileEntries = zip.entries();
            while (zipFileEntries.hasMoreElements()) {
                ZipEntry zipEntry = zipFileEntries.nextElement();

                File loadFile = new File(destDir + zipEntry.getName());
                if (zipEntry.isDirectory()) {
                    loadFile.mkdirs();
                } else {
                    // Parent directories are created here because a file entry may appear before
                    // its directory entry.
                    if (!loadFile.getParentFile().exists()) {
                        loadFile.getParentFile().mkdirs();
                    }
                    try (OutputStream os = new FileOutputStream(loadFile);
                            InputStream is = zip.getInputStream(zipEntry)) {
                        int len = 0;
                        while ((len = is.read(buffer)) > 0) {
                            os.write(buffer, 0, len);
                        }
                    }
                }
            }
        }
    }


    /**
     * Copies the whole stream to outputFile in 8192-byte chunks until read returns -1, then closes
     * both streams; libPath is not read.
     */
    protected void createTmpJar(String libPath, InputStream indexJar, File outputFile) throws IOException {
        int countBuffer = 0;
        OutputStream os = new FileOutputStream(outputFile);
        final int BUFFER_SIZE = 8192;
        byte[] buffer = new byte[BUFFER_SIZE];
        while ((countBuffer = indexJar.read(buffer, 0, BUFFER_SIZE)) != -1) {
            os.write(buffer, 0, countBuffer);
        }
        os.close();
        indexJar.close();
    }

    /**
     * Prints the folder path returned by copyIndexToProject.
     */
    public static void main(String[] args) throws Exception {
        CopyDataIndexHelper t = new CopyDataIndexHelper();
        System.out.println(t.copyIndexToProject("/tmp"));
    }
}
