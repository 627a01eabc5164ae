package org.talend.dataquality.magicfill.model.preprocessing.extraction;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.magicfill.model.position.ColumnMetadata;
import org.talend.dataquality.magicfill.model.preprocessing.PreProcessFunction;

/**
 * Preprocessing functions, dedicated to the extraction of information from email.
 */
public class ExtractEmail implements PreProcessFunction {

    private boolean extractLocalPart;

    /**
     * Preprocessing function, dedicated to the extraction of information from email.
     *
     * @param extractLocalPart if true, the extraction function will extract the local part of the email. Otherwise,
     * the domain part is extracted.
     */
    public ExtractEmail(boolean extractLocalPart) {
        this.extractLocalPart = extractLocalPart;
    }

    /**
     * Applies the email extraction function: extracts the domain name or the local part of the email according to
     * the value of {@link ExtractEmail#extractLocalPart}
     *
     * @param rawValue source email.
     * @param srcMetadata metadata of the source column (not used).
     * @return a String containing the extracted email part, or null if the rawValue is empty or contains no '@'.
     */
    @Override
    public String apply(String rawValue, ColumnMetadata srcMetadata) {
        // Null or empty input yields null before any splitting.
        if (StringUtils.isEmpty(rawValue)) {
            return null;
        }
        // Limit 2 splits on the first '@' only: "a@b@c" gives local part "a" and domain "b@c".
        // Without any '@' the array has a single element and both parts stay null.
        String[] localPartAndDomain = rawValue.split("@", 2);
        String localPart = localPartAndDomain.length >= 2 ? localPartAndDomain[0] : null;
        String domain = localPartAndDomain.length >= 2 ? localPartAndDomain[1] : null;
        return extractLocalPart ? localPart : domain;
    }
}
