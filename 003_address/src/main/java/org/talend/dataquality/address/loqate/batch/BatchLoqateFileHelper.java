/*
 * Writes address records to tab-separated UTF-8 batch input files and reads tab-separated result
 * files back as string arrays. One writer takes AddressObject records and writes six columns. The
 * other takes BatchLoqateAPIInputFileColumns rows and writes fourteen columns, and
 * writeRecord2MoreFiles uses it to spread a long list over numbered files. Every writer deletes
 * any existing file first, puts a header row before the data, and returns false instead of
 * throwing when an IOException occurs. Writers and reader share the same separator, quote and
 * escape settings, so a file written here can be read back here.
 */
package org.talend.dataquality.address.loqate.batch;

import com.talend.csv.CSVReader;
import com.talend.csv.CSVWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.dataquality.address.api.AddressObject;

public class BatchLoqateFileHelper {

    private static final Logger LOG = LoggerFactory.getLogger(BatchLoqateFileHelper.class);

    // The headers of loqate batch input file
    private static final String[] INPUT_HEADERS = { "ID", "Address", "Locality", "AdministrativeArea", "PostalCode",
            "Country" };

    // The headers of loqate batch input file written from BatchLoqateAPIInputFileColumns
    private static final String[] INPUT_COLUMNS_HEADERS = { "ID", "Organization", "Address1", "Address2", "Address3",
            "Address4", "Address5", "Address6", "Address7", "Address8", "Locality", "AdministrativeArea", "PostalCode",
            "Country" };

    /**
     * Public so other classes open their readers with the same charset as these files.
     */
    public static final String UTF_8 = "UTF-8";

    // Field separator of the batch files
    private static final char CURRENT_SEPARATOR = '\t';

    private BatchLoqateFileHelper() {
    }

    /**
     * Writes one row per record, in list order, under INPUT_HEADERS, and returns true only if both
     * the writing and the closing succeed. A false returned from the finally block replaces an
     * earlier true. An empty list still gives a file with just the header row.
     */
    public static boolean writeRecord2File(String fileName, List<AddressObject> recordList) {
        File file = new File(fileName);
        if (file.exists()) {
            // The file is removed first so the stream below always starts from an empty file.
            file.delete();
        }
        CSVWriter writer = null;
        try {
            writer = new CSVWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), UTF_8)));
            writer.setSeparator(CURRENT_SEPARATOR);
            writer.setQuoteChar('"');
            writer.setEscapeChar('\\');
            writer.writeNext(INPUT_HEADERS);
            for (AddressObject record : recordList) {
                String[] temp = new String[6];
                // The ID column takes the internal id that the batch service gives each record
                // before it is buffered, so rows can be matched to their records.
                temp[0] = record.getResultColumn("TALEND_INTERNAL_ID");
                temp[1] = record.getOriginalAddress();
                temp[2] = record.getOriginalLocality();
                temp[3] = record.getOriginalAdminiArea();
                temp[4] = record.getOriginalPostalCode();
                temp[5] = record.getOriginalCountry();
                writer.writeNext(temp);
            }

        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    LOG.error(e.getMessage(), e);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Same contract as the other writer, with the argument order swapped to tell the overloads
     * apart, but writing the fourteen columns named in INPUT_COLUMNS_HEADERS.
     */
    public static boolean writeRecord2File(List<BatchLoqateAPIInputFileColumns> recordList, String fileName) {
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }

        CSVWriter writer = null;
        try {
            writer = new CSVWriter(
                    new BufferedWriter(new OutputStreamWriter(new FileOutputStream(fileName), UTF_8)));
            writer.setSeparator(CURRENT_SEPARATOR);
            writer.setQuoteChar('"');
            writer.setEscapeChar('\\');
            writer.writeNext(INPUT_COLUMNS_HEADERS);
            for (int i = 0; i < recordList.size(); i++) {
                String[] temp = new String[14];
                temp[0] = recordList.get(i).getId();
                temp[1] = recordList.get(i).getOrganization();
                temp[2] = recordList.get(i).getAddress1();
                temp[3] = recordList.get(i).getAddress2();
                temp[4] = recordList.get(i).getAddress3();
                temp[5] = recordList.get(i).getAddress4();
                temp[6] = recordList.get(i).getAddress5();
                temp[7] = recordList.get(i).getAddress6();
                temp[8] = recordList.get(i).getAddress7();
                temp[9] = recordList.get(i).getAddress8();
                temp[10] = recordList.get(i).getLocality();
                temp[11] = recordList.get(i).getAdministrativeArea();
                temp[12] = recordList.get(i).getPostalCode();
                temp[13] = recordList.get(i).getCountry();
                writer.writeNext(temp);
            }
            // The flush is inside the try here, so a failed flush goes through the catch and
            // returns false.
            writer.flush();
        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
            return false;
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    LOG.error(e.getMessage(), e);
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Splits recordList into files of at most singleFileRowCount rows, named fileName_1.csv,
     * fileName_2.csv and so on, and returns the names in order. singleFileRowCount must be
     * positive. For example, 250 rows at 100 per file give _1 and _2 with 100 rows each and _3
     * with 50. An empty list gives no files. An empty list is also returned if any file cannot be
     * written.
     */
    public static List<String> writeRecord2MoreFiles(List<BatchLoqateAPIInputFileColumns> recordList, String fileName,
            final int singleFileRowCount) {
        List<String> fileNameList = new ArrayList<String>();
        List<BatchLoqateAPIInputFileColumns> inputFileColumnList = new ArrayList<BatchLoqateAPIInputFileColumns>();
        int fileNameCount = 0;
        // rowCount is 1-based so that the modulo test is true on the last row of each full chunk.
        for (int rowCount = 1; rowCount <= recordList.size(); rowCount++) {
            inputFileColumnList.add(recordList.get(rowCount - 1));
            if ((rowCount % singleFileRowCount) == 0) {
                // For full chunks this gives the chunk's ordinal: at 100 rows per file, row 200
                // gives 2.
                fileNameCount = rowCount / singleFileRowCount;
                String tempFileName = fileName + "_" + fileNameCount + ".csv";
                // Files written before a failure remain on disk, but their names are not returned.
                if (!writeRecord2File(inputFileColumnList, tempFileName)) {
                    return new ArrayList<String>();
                }
                fileNameList.add(tempFileName);
                // Clearing reuses the buffer for the next chunk. The file has been written by this
                // point, so the rows are no longer needed.
                inputFileColumnList.clear();
            }
        }
        if (!inputFileColumnList.isEmpty()) {
            // The remainder file takes the next ordinal after the last full chunk: with 250 rows
            // at 100 per file, the count is 2 and becomes 3.
            fileNameCount++;
            String tempFileName = fileName + "_" + fileNameCount + ".csv";
            if (!writeRecord2File(inputFileColumnList, tempFileName)) {
                return new ArrayList<String>();
            }
            fileNameList.add(tempFileName);
            inputFileColumnList.clear();
        }
        return fileNameList;

    }

    /**
     * readFromOutputFile
     * 
     * @param fileName : the path and name of the result file.
     * @param includeHeader : if true the header line of the file is added to the result, otherwise it is skipped.
     * @return the data of file list.
     */
    public static List<String[]> readFromOutputFile(String fileName, boolean includeHeader) {
        // Failures are only logged, so callers get the rows read before the error, or an empty
        // list if the file cannot be opened.
        List<String[]> resultList = new ArrayList<String[]>();
        CSVReader reader = null;
        try {
            reader = new CSVReader(new InputStreamReader(new FileInputStream(fileName), UTF_8), CURRENT_SEPARATOR);
            reader.setQuoteChar('"');
            reader.setEscapeChar('\\');
            // Blank lines are skipped rather than returned as empty arrays.
            reader.setSkipEmptyRecords(true);
            reader.setStoreRawRecord(true);

            if (includeHeader) {
                if (reader.readHeaders()) {
                    String[] headers = reader.getHeaders();
                    resultList.add(headers);
                }
            } else {
                // Jump the header line of Loqate API result.
                reader.readNext();
            }

            while (reader.readNext()) {
                resultList.add(reader.getValues());
            }

        } catch (IOException e) {
            LOG.error(e.getMessage(), e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LOG.error(e.getMessage(), e);
                }
            }
        }
        return resultList;
    }
}
