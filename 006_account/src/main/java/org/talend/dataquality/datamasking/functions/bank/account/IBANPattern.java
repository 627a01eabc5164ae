/*
 * Describes, per country, the IBAN layout that the account classes rely on: the country code
 * prefix, the total length, a regex for the whole IBAN, text patterns for the bank and account
 * fields, and the zero-based index where the account field starts. Each constant compiles its
 * regex once, when the enum is initialized, so every caller shares one Pattern per country. ITIBAN
 * and NOIBAN compare a buffer's length with getLengthOfIBAN to tell whether their national check
 * characters are already in place.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

import java.util.regex.Pattern;

/**
 * Enumeration of IBAN formats based on their associated country, bank code, and account number.
 */
public enum IBANPattern {

    /**
     * Arguments are country code, total length, full-IBAN regex, bank pattern, account pattern and
     * account start index. For DE, "DE" plus 20 digits gives the length 22, and 4 leading
     * characters plus the 8-digit bank code put the account at index 12.
     */
    BA("BA", 20, "BA\\d{18}", "d{6}", "d{8}", 10),
    BE("BE", 16, "BE\\d{14}", "d{3}", "d{7}", 7),
    AD("AD", 24, "AD\\d{10}[A-Z0-9]{12}", "d{8}", "[A-Z0-9]{12}", 12),
    AE("AE", 23, "AE\\d{21}", "d{3}", "d{16}", 7),
    AL("AL", 28, "AL\\d{10}[A-Z0-9]{16}", "d{8}", "[A-Z0-9]{16}", 12),
    AT("AT", 20, "AT\\d{18}", "d{5}", "d{11}", 9),
    AZ("AZ", 28, "AZ\\d{2}[A-Z]{4}[A-Z0-9]{20}", "[A-Z]{4}", "[A-Z0-9]{20}", 8),
    BG("BG", 22, "BG\\d{2}[A-Z]{4}\\d{6}[A-Z0-9]{8}", "[A-Z]{4}\\d{4}", "d{2}[A-Z0-9]{8}", 12),
    BH("BH", 22, "BH\\d{2}[A-Z]{4}[A-Z0-9]{14}", "[A-Z]{4}", "[A-Z0-9]{14}", 8),
    BR("BR", 29, "BR\\d{25}[A-Z]{1}[A-Z0-9]{1}", "d{13}", "d{10}[A-Z]{1}[A-Z0-9]{1}", 17),
    BY("BY", 28, "BY\\d{2}[A-Z0-9]{4}\\d{4}[A-Z0-9]{16}", "[A-Z0-9]{4}", "d{4}[A-Z0-9]{16}", 8),
    CH("CH", 21, "CH\\d{7}[A-Z0-9]{12}", "d{5}", "[A-Z0-9]{12}", 9),
    CR("CR", 22, "CR\\d{20}", "d{4}", "d{14}", 8),
    CY("CY", 28, "CY\\d{10}[A-Z0-9]{16}", "d{8}", "[A-Z0-9]{16}", 12),
    DE("DE", 22, "DE\\d{20}", "d{8}", "d{10}", 12),
    DK("DK", 18, "DK\\d{16}", "d{4}", "d{10}", 8),
    DO("DO", 28, "DO\\d{2}[A-Z0-9]{4}\\d{20}", "[A-Z0-9]{4}", "d{20}", 8),
    EG("EG", 29, "EG\\d{27}", "d{8}", "d{17}", 12),
    CZ("CZ", 24, "CZ\\d{22}", "d{4}", "d{5}d{9}", 8),
    EE("EE", 20, "EE\\d{18}", "d{2}", "d{13}", 6),
    ES("ES", 24, "ES\\d{22}", "d{8}", "d{10}", 14),
    FI("FI", 18, "FI\\d{16}", "d{3}", "d{11}", 7),
    FO("FO", 18, "FO\\d{16}", "d{4}", "d{10}", 8),
    /**
     * FR's regex has 12 digits: 2 check digits and the 10-digit bank field. The account therefore
     * starts at 4 + 10 = 14. The last two digits fall outside both the bank and the account
     * pattern.
     */
    FR("FR", 27, "FR\\d{12}[A-Z0-9]{11}\\d{2}", "d{10}", "[A-Z0-9]{11}", 14),
    GB("GB", 22, "GB\\d{2}[A-Z]{4}\\d{14}", "[A-Z]{4}\\d{6}", "d{8}", 14),
    GE("GE", 22, "GE\\d{2}[A-Z]{2}\\d{16}", "[A-Z]{2}", "d{16}", 6),
    GI("GI", 23, "GI\\d{2}[A-Z]{4}[A-Z0-9]{15}", "[A-Z]{4}", "[A-Z0-9]{15}", 8),
    GL("GL", 18, "GL\\d{16}", "d{4}", "d{10}", 8),
    GR("GR", 27, "GR\\d{9}[A-Z0-9]{16}", "d{7}", "[A-Z0-9]{16}", 11),
    GT("GT", 28, "GT\\d{2}[A-Z0-9]{24}", "[A-Z0-9]{4}", "[A-Z0-9]{20}", 8),
    HR("HR", 21, "HR\\d{19}", "d{6}", "d{9}", 10),
    HU("HU", 28, "HU\\d{26}", "d{7}", "d{7}d{7} ", 11),
    IE("IE", 22, "IE\\d{2}[A-Z]{4}\\d{14}", "[A-Z]{4}\\d{6}", "d{8}", 14),
    IL("IL", 23, "IL\\d{21}", "d{6}", "d{13}", 10),
    IQ("IQ", 23, "IQ\\d{2}[A-Z]{4}\\d{15}", "[A-Z]{4}\\d{3}", "d{12}", 11),
    IS("IS", 26, "IS\\d{24}", "d{4}", "d{18}", 8),
    /**
     * IT and SM put one letter after the two check digits, so the account starts at 4 + 1 + 10 =
     * 15. ITIBAN's offsets depend on this layout.
     */
    IT("IT", 27, "IT\\d{2}[A-Z]{1}\\d{10}[A-Z0-9]{12}", "d{10}",
            "[A-Z0-9]{12}", 15),
    JO("JO", 30, "JO\\d{2}[A-Z]{4}\\d{4}[A-Z0-9]{18}", "[A-Z]{4}\\d{4}",
            "[A-Z0-9]{18}", 12),
    KW("KW", 30, "KW\\d{2}[A-Z]{4}[A-Z0-9]{22}", "[A-Z]{4}", "[A-Z0-9]{22}",
            8),
    KZ("KZ", 20, "KZ\\d{5}[A-Z0-9]{13}", "d{3}", "[A-Z0-9]{13}", 7),
    LB("LB", 28, "LB\\d{6}[A-Z0-9]{20}", "d{4}", "[A-Z0-9]{20}", 8),
    LC("LC", 32, "LC\\d{2}[A-Z]{4}[A-Z0-9]{24}", "[A-Z]{4}", "[A-Z0-9]{24}", 8),
    LI("LI", 21, "LI\\d{7}[A-Z0-9]{12}", "d{5}", "[A-Z0-9]{12}", 9),
    LT("LT", 20, "LT\\d{18}", "d{5}", "d{11}", 9),
    LU("LU", 20, "LU\\d{5}[A-Z0-9]{13}", "d{3}", "[A-Z0-9]{13}", 7),
    LV("LV", 21, "LV\\d{2}[A-Z]{4}[A-Z0-9]{13}", "[A-Z]{4}", "[A-Z0-9]{13}", 8),
    MC("MC", 27, "MC\\d{12}[A-Z0-9]{11}\\d{2}", "d{10}", "[A-Z0-9]{11}", 14),
    MD("MD", 24, "MD\\d{2}[A-Z0-9]{20}", "[A-Z0-9]{2}", "[A-Z0-9]{18}", 6),
    ME("ME", 22, "ME\\d{20}", "d{3}", "d{13}", 7),
    MK("MK", 19, "MK\\d{5}[A-Z0-9]{10}\\d{2}", "d{3}", "[A-Z0-9]{10}\\d{2}", 7),
    MR("MR", 27, "MR\\d{25}", "d{10}", "d{11}", 14),
    MT("MT", 31, "MT\\d{2}[A-Z]{4}\\d{5}[A-Z0-9]{18}", "[A-Z]{4}\\d{5}",
            "[A-Z0-9]{18}", 13),
    MU("MU", 30, "MU\\d{2}[A-Z]{4}\\d{19}[A-Z]{3}", "[A-Z]{4}\\d{4}", "d{15}[A-Z]{3}", 12),
    NL("NL", 18, "NL\\d{2}[A-Z]{4}\\d{10}", "[A-Z]{4}", "d{10}", 8),
    /**
     * NO is the shortest entry: 2 letters and 13 digits make 15. The 4-digit bank and 6-digit
     * account end at index 14, which leaves the last character for NOIBAN's single national check
     * character.
     */
    NO("NO", 15, "NO\\d{13}", "d{4}", "d{6}", 8),
    PK("PK", 24, "PK\\d{2}[A-Z]{4}[A-Z0-9]{16}", "[A-Z]{4}", "[A-Z0-9]{16}", 8),
    PL("PL", 28, "PL\\d{26}", "d{8}", "d{16}", 12),
    PS("PS", 29, "PS\\d{2}[A-Z]{4}[A-Z0-9]{21}", "[A-Z]{4}", "[A-Z0-9]{21}", 8),
    PT("PT", 25, "PT\\d{23}", "d{8}", "d{11}", 12),
    QA("QA", 29, "QA\\d{2}[A-Z]{4}[A-Z0-9]{21}", "[A-Z]{4}", "[A-Z0-9]{21}", 8),
    RO("RO", 24, "RO\\d{2}[A-Z]{4}[A-Z0-9]{16}", "[A-Z]{4}", "[A-Z0-9]{16}", 8),
    RS("RS", 22, "RS\\d{20}", "d{3}", "d{13}", 7),
    SA("SA", 24, "SA\\d{4}[A-Z0-9]{18}", "d{2}", "[A-Z0-9]{18}", 6),
    SC("SC", 31, "SC\\d{2}[A-Z]{4}\\d{20}[A-Z]{3}", "[A-Z]{4}d{4}",
            "d{16}[A-Z]{3}", 12),
    SE("SE", 24, "SE\\d{22}", "d{3}", "d{17}", 7),
    SI("SI", 19, "SI\\d{17}", "d{5}", "d{8}", 9),
    SK("SK", 24, "SK\\d{22}", "d{4}", "d{5}d{9}", 8),
    SM("SM", 27, "SM\\d{2}[A-Z]{1}\\d{10}[A-Z0-9]{12}", "d{10}",
            "[A-Z0-9]{12}", 15),
    ST("ST", 25, "ST\\d{23}", "d{8}", "d{13}", 12),
    SV("SV", 28, "SV\\d{2}[A-Z]{4}\\d{20}", "[A-Z]{4}", "d{20}", 8),
    TL("TL", 23, "TL\\d{21}", "d{3}", "d{14}", 7),
    TN("TN", 24, "TN\\d{22}", "d{5}", "d{13}", 9),
    TR("TR", 26, "TR\\d{8}[A-Z0-9]{16}", "d{5}", "d{1}[A-Z0-9]{16}", 9),
    UA("UA", 29, "UA\\d{8}[A-Z0-9]{19}", "d{6}", "[A-Z0-9]{19}", 10),
    VA("VA", 22, "VA\\d{20}", "d{3}", "d{15}", 7),
    VG("VG", 24, "VG\\d{2}[A-Z]{4}\\d{16}", "[A-Z]{4}", "d{16}", 8),
    XK("XK", 20, "XK\\d{18}", "d{4}", "d{12}", 8);

    /**
     * Built from regex in the constructor. Pattern instances are immutable, so one per constant
     * can be shared by all threads.
     */
    private Pattern pattern;

    /**
     * The null initializer is always overwritten in the constructor with the constant's literal
     * code, so getCountryCode never returns null.
     */
    private String countryCode = null;

    /**
     * Includes the country code itself, so a full match covers the whole IBAN, prefix included.
     */
    private String regex;

    /**
     * Counts every character: country code, IBAN check digits and the national body.
     */
    private int lengthOfIBAN;

    /**
     * Kept as plain text; this enum never compiles it.
     */
    private String accountNumnerPattern;

    private String bankPattern;

    /**
     * Zero-based index of the first account character, counted from the start of the IBAN.
     */
    private int accountStartPosition;

    IBANPattern(String cc, int len, String format, String bankPattern, String accountFormat, int accountPosition) {
        countryCode = cc;
        lengthOfIBAN = len;
        regex = format;
        // Flag 0 sets no options, so matching is case-sensitive and lower-case letters fail the
        // [A-Z] classes.
        pattern = Pattern.compile(regex, 0);
        this.bankPattern = bankPattern;
        this.accountNumnerPattern = accountFormat;
        this.accountStartPosition = accountPosition;
    }

    /**
     * @return the pattern
     */
    public Pattern getPattern() {
        return pattern;
    }

    /**
     * @return the countryCode
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @return the regex
     */
    public String getRegex() {
        return regex;
    }

    /**
     * @return the lengthOfIBAN
     */
    public int getLengthOfIBAN() {
        // ITIBAN and NOIBAN compare their buffer length with this value to tell a buffer that
        // holds its national check characters from one that does not.
        return lengthOfIBAN;
    }

    /**
     * @return the bankPattern
     */
    public String getBankPattern() {
        return bankPattern;
    }

    /**
     * @return the accountNumnerPattern
     */
    public String getAccountNumberPattern() {
        return accountNumnerPattern;
    }

    /**
     * @return the accountStartPosition
     */
    public int getAccountStartPosition() {
        return accountStartPosition;
    }

    /**
     * Constants for the IBAN formats
     */
    private static class Constants {

        /**
         * Field fragments in the same form as the table's bank and account strings. For example,
         * D_4 equals the bank pattern of DK, FO and GL.
         */
        public static final String D_4 = "d{4}";

        public static final String D_13 = "d{13}";

        public static final String D_16 = "d{16}";

        public static final String A_Z_4 = "[A-Z]{4}";

        public static final String A_Z_0_9_12 = "[A-Z0-9]{12}";

        public static final String A_Z_0_9_16 = "[A-Z0-9]{16}";

        public static final String D_11 = "d{11}";

        public static final String A_Z_0_9_20 = "[A-Z0-9]{20}";

        public static final String A_Z_4_D_4 = "[A-Z]{4}\\d{4}";

        public static final String A_Z_0_9_4 = "[A-Z0-9]{4}";

        public static final String D_10 = "d{10}";

        public static final String A_Z_0_9_18 = "[A-Z0-9]{18}";

        public static final String A_Z_0_9_13 = "[A-Z0-9]{13}";

        public static final String D_3 = "d{3}";

        public static final String D_8 = "d{8}";

    }
}
