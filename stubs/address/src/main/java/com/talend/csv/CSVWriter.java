// Stands in for com.talend.csv.CSVWriter (Talend's CSV library, not served): writes delimited records.
package com.talend.csv;

import java.io.IOException;
import java.io.Writer;

public class CSVWriter {

    private final Writer writer;

    private char separator = ',';

    private char quoteChar = '"';

    private char escapeChar = '"';

    public CSVWriter(Writer writer) {
        this.writer = writer;
    }

    public void setSeparator(char separator) {
        this.separator = separator;
    }

    public void setQuoteChar(char quoteChar) {
        this.quoteChar = quoteChar;
    }

    public void setEscapeChar(char escapeChar) {
        this.escapeChar = escapeChar;
    }

    /**
     * Writes one record; a null value is written empty, and a value holding the separator, a quote, the escape
     * character or a line break is quoted with its quotes and escape characters escaped.
     */
    public void writeNext(String[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                writer.write(separator);
            }
            String value = values[i] == null ? "" : values[i];
            if (value.indexOf(separator) < 0 && value.indexOf(quoteChar) < 0 && value.indexOf(escapeChar) < 0
                    && value.indexOf('\n') < 0 && value.indexOf('\r') < 0) {
                writer.write(value);
                continue;
            }
            writer.write(quoteChar);
            for (char c : value.toCharArray()) {
                if (c == quoteChar || c == escapeChar) {
                    writer.write(escapeChar);
                }
                writer.write(c);
            }
            writer.write(quoteChar);
        }
        writer.write('\n');
    }

    public void flush() throws IOException {
        writer.flush();
    }

    public void close() throws IOException {
        writer.close();
    }
}
