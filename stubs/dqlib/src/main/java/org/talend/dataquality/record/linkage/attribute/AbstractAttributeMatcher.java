// Stand-in for the Talend record-linkage library: base of the attribute matchers (similarity of two values).
package org.talend.dataquality.record.linkage.attribute;

import java.io.Serializable;

public abstract class AbstractAttributeMatcher implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * @return similarity of the two values in [0,1]; two nulls match, a null and a value do not.
     */
    public double getMatchingWeight(String str1, String str2) {
        if (str1 == null || str2 == null) {
            return str1 == str2 ? 1d : 0d;
        }
        return getWeight(str1, str2);
    }

    public abstract double getWeight(String str1, String str2);
}
