// Stand-in for the DQ sampling library's DataSamplingBridge: draws a sample (first N records or a reservoir sample) from a data source.
package org.talend.dataquality.sampling;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class DataSamplingBridge {

    private final SamplingDataSource<?> dataSource;

    private SamplingOption samplingOption = SamplingOption.TopN;

    private int sampleSize;

    private Long randomSeed;

    private volatile boolean stopRequested;

    private volatile long dataSourceCursor;

    private Iterator<Object[]> sample;

    public DataSamplingBridge(SamplingDataSource<?> dataSource) {
        this.dataSource = dataSource;
    }

    public void setSamplingOption(SamplingOption samplingOption) {
        this.samplingOption = samplingOption;
    }

    public void setSampleSize(int sampleSize) {
        this.sampleSize = sampleSize;
    }

    /** A fixed seed makes the reservoir sample the same on every run. */
    public void setRandomSeed(long randomSeed) {
        this.randomSeed = randomSeed;
    }

    public boolean isStopRequested() {
        return stopRequested;
    }

    /** Stops reading the source; the sample holds the records read so far. */
    public void setStopRequested(boolean stopRequested) {
        this.stopRequested = stopRequested;
    }

    /** The number of records read from the source so far. */
    public long getDataSourceCursor() {
        return dataSourceCursor;
    }

    /**
     * Reads the source and draws the sample: the first records (Top N), or a uniform reservoir sample of the whole
     * source (Reservoir).
     */
    public void prepareData(String[] columns) throws Exception {
        List<Object[]> records = new ArrayList<Object[]>();
        Random random = randomSeed == null ? new Random() : new Random(randomSeed);
        dataSourceCursor = 0;
        boolean topN = SamplingOption.TopN.equals(samplingOption);
        while (!stopRequested && dataSource != null && !(topN && records.size() >= sampleSize) && dataSource.hasNext()) {
            Object[] record = dataSource.getRecord();
            dataSourceCursor++;
            if (records.size() < sampleSize) {
                records.add(record);
            } else {
                long slot = (long) (random.nextDouble() * dataSourceCursor);
                if (slot < sampleSize) {
                    records.set((int) slot, record);
                }
            }
        }
        sample = records.iterator();
    }

    public boolean hasNext() {
        return sample != null && sample.hasNext();
    }

    public Object[] getRecord() {
        return sample.next();
    }

    public void finalizeDataSampling() throws Exception {
        if (dataSource != null) {
            dataSource.finalizeDataSource();
        }
    }
}
