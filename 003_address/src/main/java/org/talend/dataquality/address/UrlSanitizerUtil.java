package org.talend.dataquality.address;

import java.util.regex.Pattern;

/**
 * Utility for masking sensitive parameters (e.g. session_id, API keys) in URLs and JSON payloads
 * before they are written to logs. The original (unmasked) URL is still used for actual HTTP calls.
 *
 * Sensitive URL parameters are defined in {@link #SENSITIVE_URL_PARAMS}. To cover an additional
 * provider/parameter, append its name to that array.
 */
public final class UrlSanitizerUtil {

    private static final String MASK = "***";

    /**
     * Query-string parameter names whose values must be masked in log output.
     * Matching is case-insensitive.
     */
    private static final String[] SENSITIVE_URL_PARAMS = { "lqtkey",
            "key",
            "id",
            "session_id",
            "password"
    };

    /** JSON field names whose string values must be masked. */
    private static final String[] SENSITIVE_JSON_FIELDS = { "session_id" };

    /**
     * Static fields initialise in textual order, so the name arrays above must stay declared
     * before these builders run.
     */
    private static final Pattern[] URL_PARAM_PATTERNS = buildUrlParamPatterns();
    private static final Pattern[] JSON_FIELD_PATTERNS = buildJsonFieldPatterns();

    private UrlSanitizerUtil() {}

    /**
     * Replaces the values of all registered sensitive parameters in a query string with a masked value.
     *
     * @param url the URL to sanitize
     * @return the sanitized URL, or {@code null} if the input is {@code null}
     */
    public static String sanitizeUrl(final String url) {
        if (url == null) {
            return null;
        }
        String result = url;
        for (final Pattern pattern : URL_PARAM_PATTERNS) {
            // Group 1 keeps the delimiter and the name, and only the value is replaced. For
            // example, "?q=x&key=abc&sensor=false" becomes "?q=x&key=***&sensor=false".
            // "&session_id=" is not hit by "id", because the name must directly follow ? or &.
            result = pattern.matcher(result).replaceAll("$1" + MASK);
        }
        return result;
    }

    /**
     * Replaces the values of all registered sensitive fields in a raw JSON string with a masked value.
     *
     * @param json the JSON string to sanitize
     * @return the sanitized JSON string, or {@code null} if the input is {@code null}
     */
    public static String sanitizeJson(final String json) {
        if (json == null) {
            return null;
        }
        String result = json;
        for (final Pattern pattern : JSON_FIELD_PATTERNS) {
            // The closing quote is consumed by the match, so it is added back. For example,
            // "session_id": "abc" becomes "session_id": "***".
            result = pattern.matcher(result).replaceAll("$1" + MASK + "\"");
        }
        return result;
    }

    //  Pattern builders

    /**
     * Builds one regex per entry in {@link #SENSITIVE_URL_PARAMS}.
     * Each regex matches the parameter name preceded by {@code ?} or {@code &} (case-insensitive)
     * followed by {@code =} and then any value up to the next {@code &} or end-of-string.
     * Group 1 is the {@code ?/&delim+name+=} prefix that is kept in the replacement.
     */
    private static Pattern[] buildUrlParamPatterns() {
        final Pattern[] patterns = new Pattern[SENSITIVE_URL_PARAMS.length];
        for (int i = 0; i < SENSITIVE_URL_PARAMS.length; i++) {
            // Entries are inserted as regex text, so a name containing regex metacharacters would
            // change the pattern.
            patterns[i] = Pattern.compile("(?i)([?&]" + SENSITIVE_URL_PARAMS[i] + "=)[^&]*");
        }
        return patterns;
    }

    /**
     * Builds one regex per entry in {@link #SENSITIVE_JSON_FIELDS}.
     * Each regex matches {@code "fieldName" : "anyValue"} and captures the key+colon portion
     * together with the opening quote of the value in group 1.
     */
    private static Pattern[] buildJsonFieldPatterns() {
        final Pattern[] patterns = new Pattern[SENSITIVE_JSON_FIELDS.length];
        for (int i = 0; i < SENSITIVE_JSON_FIELDS.length; i++) {
            // The value match stops at the first double quote.
            patterns[i] = Pattern.compile("(\"" + SENSITIVE_JSON_FIELDS[i] + "\"\\s*:\\s*\")[^\"]*\"");
        }
        return patterns;
    }
}
