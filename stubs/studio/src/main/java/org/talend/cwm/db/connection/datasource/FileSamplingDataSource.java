// Stand-in for the studio's FileSamplingDataSource: the records of a delimited file, for sampling.
package org.talend.cwm.db.connection.datasource;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Pattern;

import org.talend.core.model.metadata.builder.connection.DelimitedFileConnection;
import org.talend.dataquality.sampling.SamplingDataSource;

public class FileSamplingDataSource implements SamplingDataSource<DelimitedFileConnection> {

    private DelimitedFileConnection connection;

    private int[] columnPositions;

    private int columnSize;

    private BufferedReader reader;

    private String nextLine;

    public void setDataSource(DelimitedFileConnection connection) {
        this.connection = connection;
    }

    /** The positions in a line of the values read, one per record value. */
    public void setColumnPositions(int[] columnPositions) {
        this.columnPositions = columnPositions;
    }

    public void setColumnSize(int columnSize) {
        this.columnSize = columnSize;
    }

    /** Opens the file at the first call and skips its header lines; empty lines are no records. */
    public boolean hasNext() throws IOException {
        if (reader == null) {
            String encoding = connection.getEncoding();
            reader = Files.newBufferedReader(Paths.get(connection.getFilePath()),
                    encoding == null ? Charset.defaultCharset() : Charset.forName(encoding));
            String header = connection.getHeaderValue();
            for (int i = header == null || header.isEmpty() ? 0 : Integer.parseInt(header); i > 0; i--) {
                reader.readLine();
            }
        }
        do {
            nextLine = reader.readLine();
        } while (nextLine != null && nextLine.isEmpty());
        return nextLine != null;
    }

    /** The values of the line at the column positions; a missing value is null. */
    public Object[] getRecord() {
        String[] values = nextLine.split(Pattern.quote(connection.getFieldSeparatorValue()), -1);
        Object[] record = new Object[columnSize];
        for (int i = 0; i < columnSize; i++) {
            int position = columnPositions[i];
            record[i] = position < values.length ? values[position] : null;
        }
        return record;
    }

    public void finalizeDataSource() throws IOException {
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }
}
