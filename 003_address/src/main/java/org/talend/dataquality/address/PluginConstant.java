package org.talend.dataquality.address;

import java.util.Arrays;

/**
 * Plugin constants.
 * 
 */
public final class PluginConstant {

    private PluginConstant() {
    }

    /**
     * Default error message.
     */
    public static final String ERROR_MESSAGE_STRING = Messages.getString("AbstractQueryCallable.errorMessage"); //$NON-NLS-1$;

    public static final String ERROR_MESSAGE_KEY = "ErrorMessage";

    public static final String ERROR_PARSE_JSON = "ERROR_PARSE_JSON";

    /**
     * Default additional column name.
     */
    public static final String RAW_RESPONSE_KEY = "RawResponse";

    /**
     * Address verification level constants.
     */
    public static final String VERIFICATION_LEVEL_KEY = "VerifyLevel"; //$NON-NLS-1$

    /**
     * Level names double as tag names in the verification level XML files.
     */
    public static final String VERIFIED = "Verified"; //$NON-NLS-1$

    public static final String PARTIALLY_VERIFIED = "PartiallyVerified"; //$NON-NLS-1$

    public static final String UNVERIFIED = "Unverified"; //$NON-NLS-1$

    public static final String AMBIGUOUS = "Ambiguous"; //$NON-NLS-1$

    public static final String CONFLICT = "Conflict"; //$NON-NLS-1$

    public static final String REVERTED = "Reverted"; //$NON-NLS-1$

    /**
     * This order is the order in which levels are tried, and the first match wins, so Verified is
     * checked before PartiallyVerified.
     */
    private static final String[] MATCH_VERIFY_LEVELS = { VERIFIED, PARTIALLY_VERIFIED, UNVERIFIED, AMBIGUOUS,
            CONFLICT, REVERTED };

    /**
     * Get verification levels.
     * 
     * @return verification levels
     */
    public static String[] getMatchVerifyLevels() {
        // Copy, so callers cannot alter the level order.
        return Arrays.copyOf(MATCH_VERIFY_LEVELS, MATCH_VERIFY_LEVELS.length);
    }

    /**
     * Match attribute name.
     */
    public static final String MATCH = "match";

    /**
     * Melissa data config XML resource path.
     */
    public static final String MELISSA_VERIF_LEVEL_CONF_XML = "melissaVerifLevelConf.xml";

    /**
     * Loqate config XML resource path.
     */
    public static final String LOQATE_VERIF_LEVEL_CONF_XML = "loqateVerifLevelConf.xml";

    /**
     * Loqate HTTP request interval in millisecond.
     */
    public static final int LOQATE_HTTP_REQUEST_INTERVAL = 400;

    public static final String RESULT_OK_STATUS = "OK";

    public static final String RESULT_ERROR_STATUS = "Error";

    public static final int MOCKUP_BATCH_ID = 3159;

}
