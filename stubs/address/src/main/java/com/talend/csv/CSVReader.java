// Stands in for com.talend.csv.CSVReader (Talend's CSV library, not served): reads delimited records.
package com.talend.csv;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

public class CSVReader {

    private final Reader reader;

    private final char separator;

    private char quoteChar = '"';

    private char escapeChar = '"';

    private boolean skipEmptyRecords;

    private boolean storeRawRecord;

    private String[] headers;

    private String[] values;

    private String rawRecord;

    private int pushedBack = -2;

    public CSVReader(Reader reader, char separator) {
        this.reader = reader;
        this.separator = separator;
    }

    public void setQuoteChar(char quoteChar) {
        this.quoteChar = quoteChar;
    }

    public void setEscapeChar(char escapeChar) {
        this.escapeChar = escapeChar;
    }

    public void setSkipEmptyRecords(boolean skipEmptyRecords) {
        this.skipEmptyRecords = skipEmptyRecords;
    }

    public void setStoreRawRecord(boolean storeRawRecord) {
        this.storeRawRecord = storeRawRecord;
    }

    /**
     * Reads the next record as the headers that {@link #get(String)} looks values up by.
     */
    public boolean readHeaders() throws IOException {
        if (!readNext()) {
            return false;
        }
        headers = values;
        return true;
    }

    public String[] getHeaders() {
        return headers;
    }

    public String[] getValues() {
        return values;
    }

    public String getRawRecord() {
        return rawRecord;
    }

    /**
     * The value of the current record under the given header, or null when there is no such column.
     */
    public String get(String header) throws IOException {
        if (headers != null) {
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].equals(header)) {
                    return i < values.length ? values[i] : null;
                }
            }
        }
        return null;
    }

    public boolean readNext() throws IOException {
        while (readRecord()) {
            if (!skipEmptyRecords || values.length > 1 || !values[0].isEmpty()) {
                return true;
            }
        }
        return false;
    }

    private boolean readRecord() throws IOException {
        int c = read();
        if (c == -1) {
            return false;
        }
        List<String> fields = new ArrayList<String>();
        StringBuilder field = new StringBuilder();
        StringBuilder raw = new StringBuilder();
        boolean quoted = false;
        while (c != -1) {
            char ch = (char) c;
            if (!quoted && (ch == '\n' || ch == '\r')) {
                if (ch == '\r') {
                    int next = read();
                    if (next != '\n') {
                        pushedBack = next;
                    }
                }
                break;
            }
            raw.append(ch);
            if (quoted && ch == escapeChar && escapeChar != quoteChar) {
                c = read();
                if (c != -1) {
                    raw.append((char) c);
                    field.append((char) c);
                }
            } else if (ch == quoteChar) {
                if (quoted && escapeChar == quoteChar) {
                    int next = read();
                    if (next == quoteChar) {
                        raw.append((char) next);
                        field.append(quoteChar);
                    } else {
                        quoted = false;
                        c = next;
                        continue;
                    }
                } else {
                    quoted = !quoted;
                }
            } else if (!quoted && ch == separator) {
                fields.add(field.toString());
                field.setLength(0);
            } else {
                field.append(ch);
            }
            c = read();
        }
        fields.add(field.toString());
        values = fields.toArray(new String[fields.size()]);
        rawRecord = storeRawRecord ? raw.toString() : null;
        return true;
    }

    private int read() throws IOException {
        if (pushedBack != -2) {
            int c = pushedBack;
            pushedBack = -2;
            return c;
        }
        return reader.read();
    }

    public void close() throws IOException {
        reader.close();
    }
}
