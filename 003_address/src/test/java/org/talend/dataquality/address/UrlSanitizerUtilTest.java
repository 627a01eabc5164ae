/*
 * Checks that UrlSanitizerUtil masks secret query values in URLs and the session_id value in JSON,
 * while leaving other parameters and formatting as they were.
 */
package org.talend.dataquality.address;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UrlSanitizerUtilTest {

    @Test
    public void masksKeysAndPasswordsInUrlsAndSessionsInJson() {
        assertEquals("https://h/rest/?lqtkey=***&opts=a&addr=x", UrlSanitizerUtil.sanitizeUrl("https://h/rest/?lqtkey=K1&opts=a&addr=x"));
        // Names match regardless of case (KEY), Id is masked too, and a value containing a space
        // is masked whole.
        assertEquals("https://h/json?query=a&KEY=***&session_id=***&Id=***&password=***",
                UrlSanitizerUtil.sanitizeUrl("https://h/json?query=a&KEY=k&session_id=s&Id=REF-1&password=p w"));
        assertEquals("{\"status\":\"OK\",\"session_id\" : \"***\"}",
                UrlSanitizerUtil.sanitizeJson("{\"status\":\"OK\",\"session_id\" : \"abc-1\"}"));
    }
}
