/*
 * Returns either the local part or the domain part of an email-like string, chosen by a flag set
 * at construction; null or empty input gives an empty string.
 */
package org.talend.dataquality.magicfill.model.preprocessing;

import org.apache.commons.lang3.StringUtils;

public class ExtractEmail extends AbstractPreProcessFunction {

    private boolean extractLocalPart;

    public ExtractEmail(boolean extractLocalPart) {
        this.extractLocalPart = extractLocalPart;
    }

    @Override
    public String apply(String str) {
        if (StringUtils.isEmpty(str))
            return "";
        // A limit of 2 splits only at the first @, so "a@b@c" gives local "a" and domain "b@c". A
        // value without @ gives an empty string for both parts.
        String[] split = str.split("@", 2);

        String localPart = split.length >= 2 ? split[0] : "";
        String domainPart = split.length >= 2 ? split[1] : "";

        return extractLocalPart ? localPart : domainPart;
    }
}
