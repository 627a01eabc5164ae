// Stand-in for the Talend record-linkage library: longest common subsequence over the longer length, by commons-text.
package org.talend.dataquality.record.linkage.attribute;

import org.apache.commons.text.similarity.LongestCommonSubsequence;

public class LCSMatcher extends AbstractAttributeMatcher {

    private static final long serialVersionUID = 1L;

    @Override
    public double getWeight(String str1, String str2) {
        int maxLength = Math.max(str1.length(), str2.length());
        if (maxLength == 0) {
            return 1d;
        }
        return (double) new LongestCommonSubsequence().apply(str1, str2) / maxLength;
    }
}
