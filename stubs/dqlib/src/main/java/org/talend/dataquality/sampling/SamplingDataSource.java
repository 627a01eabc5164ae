// Stand-in for the DQ sampling library's SamplingDataSource: a source of records read one after another.
package org.talend.dataquality.sampling;

/**
 * @param <T> what the records are read from (a JDBC result set, a file connection)
 */
public interface SamplingDataSource<T> {

    void setDataSource(T dataSource);

    /** The number of values in each record. */
    void setColumnSize(int columnSize);

    boolean hasNext() throws Exception;

    Object[] getRecord() throws Exception;

    /** Releases what the source holds open. */
    void finalizeDataSource() throws Exception;
}
