// Stand-in for the Talend record-linkage library: exact match ignoring case (1 or 0).
package org.talend.dataquality.record.linkage.attribute;

public class ExactIgnoreCaseMatcher extends AbstractAttributeMatcher {

    private static final long serialVersionUID = 1L;

    @Override
    public double getWeight(String str1, String str2) {
        return str1.equalsIgnoreCase(str2) ? 1d : 0d;
    }
}
