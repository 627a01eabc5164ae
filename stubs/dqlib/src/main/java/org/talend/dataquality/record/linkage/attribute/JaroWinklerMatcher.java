// Stand-in for the Talend record-linkage library: Jaro-Winkler similarity, computed by commons-text.
package org.talend.dataquality.record.linkage.attribute;

import org.apache.commons.text.similarity.JaroWinklerSimilarity;

public class JaroWinklerMatcher extends AbstractAttributeMatcher {

    private static final long serialVersionUID = 1L;

    @Override
    public double getWeight(String str1, String str2) {
        return new JaroWinklerSimilarity().apply(str1, str2);
    }
}
