// Stand-in for the DQ sampling library's SamplingOption: the first N records, or a random reservoir sample.
package org.talend.dataquality.sampling;

public enum SamplingOption {
    TopN,
    Reservoir
}
