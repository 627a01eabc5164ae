/*
 * Holds the settings for a contact-verification web request and turns them into the strings the
 * request needs. getActions, getColumns and getOptions each read the flag and option fields and
 * join them into a delimited list. Setters other than the plain string ones take text: boolean
 * setters use Boolean.valueOf, and numeric setters parse with Integer.valueOf and fall back to a
 * default constant, with a logged warning, when parsing fails or a bound is broken.
 * checkParametersBeforeRunning validates the license key and cache directory and also pins the
 * thread count to 1 when multithreading is off, so it should run after all setters and before the
 * thread count is read. A field can be null only if a plain String setter is given null.
 */
package org.talend.dataquality.address.melissaData.personator;

import java.io.File;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PersonatorConfig {

    private final static Logger LOG = LoggerFactory.getLogger(PersonatorConfig.class);

    /**
     * Fallback values used both as field initializers and by the numeric setters when parsing
     * fails or, for batch size and thread count, when the parsed value is outside the allowed
     * range.
     */
    protected final static Integer DEFAULT_RETRIES = 5;

    protected final static Integer DEFAULT_TIMEOUT = 10;

    /**
     * Also the upper bound accepted by setBatchSize: a parsed value from 1 to 100 is kept, so the
     * default equals the maximum.
     */
    protected final static Integer DEFAULT_BATCH_SIZE = 100;

    /**
     * setThreadCount accepts 1 to 10 and replaces anything outside that range with this value.
     */
    protected final static Integer DEFAULT_THREAD_COUNT = 4;

    /***************************************************************************************
     * advanced config *
     ***************************************************************************************/

    private String transreference = "mdSrc:{product:TALEND;version:1.20}";

    /**
     * setUrl replaces this value verbatim, with no format check.
     */
    private String url = "https://personator.melissadata.net/v3/WEB/ContactVerify/doContactVerify";

    private Boolean debugMode = false;

    /***************************************************************************************
     * rest service *
     ***************************************************************************************/

    private String licenseKey = "111111111";

    /**
     * setRetyies keeps whatever integer parses, with no range check, and falls back to
     * DEFAULT_RETRIES only when the text is not a number.
     */
    private Integer retyies = DEFAULT_RETRIES;

    /**
     * The fallback warning in setTimeout describes this value in seconds.
     */
    private Integer timeout = DEFAULT_TIMEOUT;

    private Boolean usingCache = true;

    /**
     * checkParametersBeforeRunning requires this to name an existing directory after trimming,
     * whether or not usingCache is true.
     */
    private String cacheDir = "/tmp";

    /**
     * setBatchSize holds this to the range 1 to 100.
     */
    private Integer batchSize = DEFAULT_BATCH_SIZE;

    /**
     * When false, checkParametersBeforeRunning overwrites threadCount with 1, so a thread count
     * set earlier only takes effect when this is true.
     */
    private Boolean multiThread = false;

    private Integer threadCount = DEFAULT_THREAD_COUNT;

    /***************************************************************************************
     * actions *
     ***************************************************************************************/

    private Boolean actionCheck = true;

    /**
     * getActions emits the action flags in the fixed order Check, Append, Verify, Move. Append and
     * Verify also decide whether getOptions includes the CentricHint and Append entries.
     */
    private Boolean actionAppend = false;

    private Boolean actionVerify = false;

    private Boolean actionMove = false;

    /***************************************************************************************
     * groups *
     ***************************************************************************************/

    private Boolean addressBasic = false;

    /**
     * Each group flag adds one token to getColumns. The addressBasic flag above is the exception:
     * it adds a run of eleven individual field names instead of a single group token.
     */
    private Boolean addressDetails = false;

    private Boolean addressPlus4 = false;

    private Boolean addressPrivateMailBox = false;

    private Boolean addressSuite = false;

    private Boolean addressParsed = false;

    private Boolean addressOccupation = false;

    private Boolean addressOwnRent = false;

    private Boolean addressPhoneCountryCode = false;

    private Boolean addressPhoneCountryName = false;

    private Boolean geoCensus = false;

    private Boolean geoCensus2 = false;

    private Boolean geoGeoCode = false;

    private Boolean otherDemographicBasic = false;

    private Boolean otherNameDetails = false;

    private Boolean otherParsedEmail = false;

    private Boolean otherParsedPhone = false;

    private Boolean otherIPAddress = false;

    /***************************************************************************************
     * general options *
     ***************************************************************************************/

    private String centricHint = "auto";

    /**
     * getOptions uses this value, lowercased, as the Append option, and only when actionAppend is
     * true.
     */
    private String appendOption = "blank";

    /***************************************************************************************
     * address options *
     ***************************************************************************************/

    private String addrOptDiacritics = "auto";

    /**
     * getOptions always writes the boolean address, name and email options as on or off, so their
     * defaults still appear in its output.
     */
    private Boolean addrOptAdvancedAddressCorrection = false;

    private Boolean addrOptUsePreferredCity = false;

    /***************************************************************************************
     * name options *
     ***************************************************************************************/

    private String nameOptNameHint = "varying";

    /**
     * getOptions lowercases the string name options, so this default is sent as parselogic.
     */
    private String nameOptMiddleNameLogic = "parseLogic";

    private String nameOptSalutationFormat = "formal";

    private String nameOptGenderPopulation = "mixed";

    private String nameOptGenderAggression = "neutral";

    private Boolean nameOptCorrectFirstName = false;

    private Boolean nameOptStandardizeCompany = false;

    /***************************************************************************************
     * email options *
     ***************************************************************************************/

    private Boolean emailOptDatabaseLookup = false;

    private Boolean emailOptStandardizeCasing = false;

    private Boolean emailOptCorrectSyntax = false;

    private Boolean emailOptUpdateDomain = false;

    public String getTransreference() {
        return transreference;
    }

    public void setTransreference(String transreference) {
        this.transreference = transreference;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * getActions, getColumns and getOptions unbox the Boolean getters directly in conditions. No
     * setter stores null in a Boolean field, so that unboxing cannot fail.
     */
    public Boolean getDebugMode() {
        return debugMode;
    }

    /**
     * Boolean.valueOf yields true only for "true", ignoring case. Null, empty or other text such
     * as "yes" or "1" gives false, and every boolean setter below behaves the same way.
     */
    public void setDebugMode(String debugMode) {
        this.debugMode = Boolean.valueOf(debugMode);
    }

    public String getLicenseKey() {
        return licenseKey;
    }

    public void setLicenseKey(String licenseKey) {
        this.licenseKey = licenseKey;
    }

    public Integer getRetyies() {
        return retyies;
    }

    /**
     * Integer.valueOf throws NumberFormatException for null, empty or non-numeric text. The
     * exception is caught so the field always keeps a usable value; for example "three" resets it
     * to 5 and logs a warning.
     */
    public void setRetyies(String retyies) {
        try {
            this.retyies = Integer.valueOf(retyies);
        } catch (NumberFormatException e) {
            this.retyies = DEFAULT_RETRIES;
            LOG.warn("Problem parsing the Int for Retry. Assigning "+ DEFAULT_RETRIES +" retries.");
        }
    }

    public Integer getTimeout() {
        return timeout;
    }

    /**
     * Follows the same parse-or-default rule as setRetyies, with DEFAULT_TIMEOUT as the fallback.
     */
    public void setTimeout(String timeout) {
        try {
            this.timeout = Integer.valueOf(timeout);
        } catch (NumberFormatException e) {
            this.timeout = DEFAULT_TIMEOUT;
            LOG.warn("Problem parsing the Int for Timeout. Assigning Timeout to "+ DEFAULT_TIMEOUT +" seconds.");
        }
    }

    public Boolean getUsingCache() {
        return usingCache;
    }

    public void setUsingCache(String usingCache) {
        this.usingCache = Boolean.valueOf(usingCache);
    }

    public String getCacheDir() {
        return cacheDir;
    }

    public void setCacheDir(String cacheDir) {
        this.cacheDir = cacheDir;
    }

    public Integer getBatchSize() {
        return batchSize;
    }

    /**
     * Two failure paths lead to the default: text that does not parse, and a parsed value below 1
     * or above 100. For example, "50" is kept; "0" and "250" both become 100 with an out-of-bounds
     * warning; "ten" becomes 100 with a parse warning.
     */
    public void setBatchSize(String batchSize) {
        try {
            this.batchSize = Integer.valueOf(batchSize);
            if (this.batchSize < 1 || this.batchSize > 100) {
                this.batchSize = DEFAULT_BATCH_SIZE;
                LOG.warn("Batch req size out of bounds. Assigning default ("+ DEFAULT_BATCH_SIZE +") batch req size.");
            }
        } catch (NumberFormatException e) {
            this.batchSize = DEFAULT_BATCH_SIZE;
            LOG.warn("Problem parsing the Int for Batch Req Size. Assigning default ("+ DEFAULT_BATCH_SIZE +") batch req size.");
        }
    }

    public Boolean getMultiThread() {
        return multiThread;
    }

    public void setMultiThread(String multiThread) {
        this.multiThread = Boolean.valueOf(multiThread);
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    /**
     * Mirrors setBatchSize with bounds 1 to 10: "8" is kept, "12" or "0" becomes 4, and
     * non-numeric text becomes 4 with a different warning. checkParametersBeforeRunning calls this
     * with "1", which passes the bound check.
     */
    public void setThreadCount(String threadCount) {
        try {
            this.threadCount = Integer.valueOf(threadCount);
            if (this.threadCount < 1 || this.threadCount > 10) {
                this.threadCount = DEFAULT_THREAD_COUNT;
                LOG.warn("Thread count size out of bounds. Assigning default ("+ DEFAULT_THREAD_COUNT +") thread counts.");
            }
        } catch (NumberFormatException e) {
            this.threadCount = DEFAULT_THREAD_COUNT;
            LOG.warn("Problem parsing the Int for Thread Count. Assigning default ("+ DEFAULT_THREAD_COUNT +") thread counts.");
        }
    }

    public Boolean getActionCheck() {
        return actionCheck;
    }

    public void setActionCheck(String actionCheck) {
        this.actionCheck = Boolean.valueOf(actionCheck);
    }

    public Boolean getActionAppend() {
        return actionAppend;
    }

    public void setActionAppend(String actionAppend) {
        this.actionAppend = Boolean.valueOf(actionAppend);
    }

    public Boolean getActionVerify() {
        return actionVerify;
    }

    public void setActionVerify(String actionVerify) {
        this.actionVerify = Boolean.valueOf(actionVerify);
    }

    public Boolean getActionMove() {
        return actionMove;
    }

    public void setActionMove(String actionMove) {
        this.actionMove = Boolean.valueOf(actionMove);
    }

    public Boolean getAddressBasic() {
        return addressBasic;
    }

    public void setAddressBasic(String addressBasic) {
        this.addressBasic = Boolean.valueOf(addressBasic);
    }

    public Boolean getAddressDetails() {
        return addressDetails;
    }

    public void setAddressDetails(String addressDetails) {
        this.addressDetails = Boolean.valueOf(addressDetails);
    }

    public Boolean getAddressPlus4() {
        return addressPlus4;
    }

    public void setAddressPlus4(String addressPlus4) {
        this.addressPlus4 = Boolean.valueOf(addressPlus4);
    }

    public Boolean getAddressPrivateMailBox() {
        return addressPrivateMailBox;
    }

    public void setAddressPrivateMailBox(String addressPrivateMailBox) {
        this.addressPrivateMailBox = Boolean.valueOf(addressPrivateMailBox);
    }

    public Boolean getAddressSuite() {
        return addressSuite;
    }

    public void setAddressSuite(String addressSuite) {
        this.addressSuite = Boolean.valueOf(addressSuite);
    }

    public Boolean getAddressParsed() {
        return addressParsed;
    }

    public void setAddressParsed(String addressParsed) {
        this.addressParsed = Boolean.valueOf(addressParsed);
    }

    public Boolean getAddressOccupation() {
        return addressOccupation;
    }

    public void setAddressOccupation(String addressOccupation) {
        this.addressOccupation = Boolean.valueOf(addressOccupation);
    }

    public Boolean getAddressOwnRent() {
        return addressOwnRent;
    }

    public void setAddressOwnRent(String addressOwnRent) {
        this.addressOwnRent = Boolean.valueOf(addressOwnRent);
    }

    public Boolean getAddressPhoneCountryCode() {
        return addressPhoneCountryCode;
    }

    public void setAddressPhoneCountryCode(String addressPhoneCountryCode) {
        this.addressPhoneCountryCode = Boolean.valueOf(addressPhoneCountryCode);
    }

    public Boolean getAddressPhoneCountryName() {
        return addressPhoneCountryName;
    }

    public void setAddressPhoneCountryName(String addressPhoneCountryName) {
        this.addressPhoneCountryName = Boolean.valueOf(addressPhoneCountryName);
    }

    public Boolean getGeoCensus() {
        return geoCensus;
    }

    public void setGeoCensus(String geoCensus) {
        this.geoCensus = Boolean.valueOf(geoCensus);
    }

    public Boolean getGeoCensus2() {
        return geoCensus2;
    }

    public void setGeoCensus2(String geoCensus2) {
        this.geoCensus2 = Boolean.valueOf(geoCensus2);
    }

    public Boolean getGeoGeoCode() {
        return geoGeoCode;
    }

    public void setGeoGeoCode(String geoGeoCode) {
        this.geoGeoCode = Boolean.valueOf(geoGeoCode);
    }

    public Boolean getOtherDemographicBasic() {
        return otherDemographicBasic;
    }

    public void setOtherDemographicBasic(String otherDemographicBasic) {
        this.otherDemographicBasic = Boolean.valueOf(otherDemographicBasic);
    }

    public Boolean getOtherNameDetails() {
        return otherNameDetails;
    }

    public void setOtherNameDetails(String otherNameDetails) {
        this.otherNameDetails = Boolean.valueOf(otherNameDetails);
    }

    public Boolean getOtherParsedEmail() {
        return otherParsedEmail;
    }

    public void setOtherParsedEmail(String otherParsedEmail) {
        this.otherParsedEmail = Boolean.valueOf(otherParsedEmail);
    }

    public Boolean getOtherParsedPhone() {
        return otherParsedPhone;
    }

    public void setOtherParsedPhone(String otherParsedPhone) {
        this.otherParsedPhone = Boolean.valueOf(otherParsedPhone);
    }

    public Boolean getOtherIPAddress() {
        return otherIPAddress;
    }

    public void setOtherIPAddress(String otherIPAddress) {
        this.otherIPAddress = Boolean.valueOf(otherIPAddress);
    }

    public String getCentricHint() {
        return centricHint;
    }

    /**
     * The plain string setters store the value as given, with no check against allowed values.
     * getOptions lowercases the value when it writes it.
     */
    public void setCentricHint(String centricHint) {
        this.centricHint = centricHint;
    }

    public String getAppendOption() {
        return appendOption;
    }

    public void setAppendOption(String appendOption) {
        this.appendOption = appendOption;
    }

    public String getAddrOptDiacritics() {
        return addrOptDiacritics;
    }

    public void setAddrOptDiacritics(String addrOptDiacritics) {
        this.addrOptDiacritics = addrOptDiacritics;
    }

    public Boolean getAddrOptAdvancedAddressCorrection() {
        return addrOptAdvancedAddressCorrection;
    }

    public void setAddrOptAdvancedAddressCorrection(String addrOptAdvancedAddressCorrection) {
        this.addrOptAdvancedAddressCorrection = Boolean.valueOf(addrOptAdvancedAddressCorrection);
    }

    public Boolean getAddrOptUsePreferredCity() {
        return addrOptUsePreferredCity;
    }

    public void setAddrOptUsePreferredCity(String addrOptUsePreferredCity) {
        this.addrOptUsePreferredCity = Boolean.valueOf(addrOptUsePreferredCity);
    }

    public String getNameOptNameHint() {
        return nameOptNameHint;
    }

    public void setNameOptNameHint(String nameOptNameHint) {
        this.nameOptNameHint = nameOptNameHint;
    }

    public String getNameOptMiddleNameLogic() {
        return nameOptMiddleNameLogic;
    }

    public void setNameOptMiddleNameLogic(String nameOptMiddleNameLogic) {
        this.nameOptMiddleNameLogic = nameOptMiddleNameLogic;
    }

    public String getNameOptSalutationFormat() {
        return nameOptSalutationFormat;
    }

    public void setNameOptSalutationFormat(String nameOptSalutationFormat) {
        this.nameOptSalutationFormat = nameOptSalutationFormat;
    }

    public String getNameOptGenderPopulation() {
        return nameOptGenderPopulation;
    }

    public void setNameOptGenderPopulation(String nameOptGenderPopulation) {
        this.nameOptGenderPopulation = nameOptGenderPopulation;
    }

    public String getNameOptGenderAggression() {
        return nameOptGenderAggression;
    }

    public void setNameOptGenderAggression(String nameOptGenderAggression) {
        this.nameOptGenderAggression = nameOptGenderAggression;
    }

    public Boolean getNameOptCorrectFirstName() {
        return nameOptCorrectFirstName;
    }

    public void setNameOptCorrectFirstName(String nameOptCorrectFirstName) {
        this.nameOptCorrectFirstName = Boolean.valueOf(nameOptCorrectFirstName);
    }

    public Boolean getNameOptStandardizeCompany() {
        return nameOptStandardizeCompany;
    }

    public void setNameOptStandardizeCompany(String nameOptStandardizeCompany) {
        this.nameOptStandardizeCompany = Boolean.valueOf(nameOptStandardizeCompany);
    }

    public Boolean getEmailOptDatabaseLookup() {
        return emailOptDatabaseLookup;
    }

    public void setEmailOptDatabaseLookup(String emailOptDatabaseLookup) {
        this.emailOptDatabaseLookup = Boolean.valueOf(emailOptDatabaseLookup);
    }

    public Boolean getEmailOptStandardizeCasing() {
        return emailOptStandardizeCasing;
    }

    public void setEmailOptStandardizeCasing(String emailOptStandardizeCasing) {
        this.emailOptStandardizeCasing = Boolean.valueOf(emailOptStandardizeCasing);
    }

    public Boolean getEmailOptCorrectSyntax() {
        return emailOptCorrectSyntax;
    }

    public void setEmailOptCorrectSyntax(String emailOptCorrectSyntax) {
        this.emailOptCorrectSyntax = Boolean.valueOf(emailOptCorrectSyntax);
    }

    public Boolean getEmailOptUpdateDomain() {
        return emailOptUpdateDomain;
    }

    public void setEmailOptUpdateDomain(String emailOptUpdateDomain) {
        this.emailOptUpdateDomain = Boolean.valueOf(emailOptUpdateDomain);
    }

    /**
     * Adds a separator only when something is already present, so the result never has a leading
     * or trailing semicolon. With the defaults the result is "Check"; with check and verify on it
     * is "Check;Verify"; with every action off it is the empty string.
     */
    public String getActions() {
        String actions = "";
        if (getActionCheck()) {
            actions += actions.length() > 0 ? ";Check" : "Check";
        }
        if (getActionAppend()) {
            actions += actions.length() > 0 ? ";Append" : "Append";
        }
        if (getActionVerify()) {
            actions += actions.length() > 0 ? ";Verify" : "Verify";
        }
        if (getActionMove()) {
            actions += actions.length() > 0 ? ";Move" : "Move";
        }
        return actions;
    }

    /**
     * Starts with the literal Columns, then appends a comma and a token for each enabled flag, in
     * declaration order. With all flags at their defaults the result is just "Columns". With
     * addressPlus4 and geoGeoCode on, it becomes "Columns,Plus4,GrpGeocode".
     */
    public String getColumns() {
        String columns = "Columns";
        // This flag expands into individual field names rather than a single group token.
        if (getAddressBasic()) {
            columns += ",CompanyName,NameFull,AddressLine1,AddressLine2,City,State,PostalCode,AddressKey,AddressExtras,EmailAddress,PhoneNumber";
        }
        columns += getAddressDetails() ? ",GrpAddressDetails" : "";
        columns += getAddressPlus4() ? ",Plus4" : "";
        columns += getAddressPrivateMailBox() ? ",PrivateMailBox" : "";
        columns += getAddressSuite() ? ",Suite" : "";
        columns += getAddressParsed() ? ",GrpParsedAddress" : "";
        columns += getAddressOccupation() ? ",Occupation" : "";
        columns += getAddressOwnRent() ? ",OwnRent" : "";
        columns += getAddressPhoneCountryCode() ? ",PhoneCountryCode" : "";
        columns += getAddressPhoneCountryName() ? ",PhoneCountryName" : "";
        columns += getGeoCensus() ? ",GrpCensus" : "";
        columns += getGeoCensus2() ? ",GrpCensus2" : "";
        columns += getGeoGeoCode() ? ",GrpGeocode" : "";
        columns += getOtherDemographicBasic() ? ",GrpDemographicBasic" : "";
        columns += getOtherNameDetails() ? ",GrpNameDetails" : "";
        columns += getOtherParsedEmail() ? ",GrpParsedEmail" : "";
        columns += getOtherParsedPhone() ? ",GrpParsedPhone" : "";
        columns += getOtherIPAddress() ? ",GrpIPAddress" : "";
        return columns;
    }

    /**
     * Builds a semicolon-separated list of key:value entries. Each string option that is written
     * is passed through toLowerCase, so it must not be null when included. The boolean options
     * always appear; only the CentricHint and Append entries depend on the actions.
     */
    public String getOptions() {
        String options = "";
        // CentricHint is written when either Append or Verify is enabled. With only Check on, as
        // by default, it is left out.
        if (getActionAppend() || getActionVerify()) {
            options += "CentricHint:" + this.getCentricHint().toLowerCase() + ";";
        }
        // Append needs its own test because Verify alone enables CentricHint but not this entry.
        options += getActionAppend() ? ("Append:" + this.getAppendOption().toLowerCase() + ";") : "";
        options += "Diacritics:" + this.getAddrOptDiacritics().toLowerCase() + ";";
        options += getAddrOptAdvancedAddressCorrection() ? "AdvancedAddressCorrection:on;" : "AdvancedAddressCorrection:off;";
        options += getAddrOptUsePreferredCity() ? "UsePreferredCity:on;" : "UsePreferredCity:off;";
        options += "NameHint:" + this.getNameOptNameHint().toLowerCase() + ";";
        options += "MiddleNameLogic:" + this.getNameOptMiddleNameLogic().toLowerCase() + ";";
        options += "SalutationFormat:" + this.getNameOptSalutationFormat().toLowerCase() + ";";
        options += "GenderPopulation:" + this.getNameOptGenderPopulation().toLowerCase() + ";";
        options += "GenderAggression:" + this.getNameOptGenderAggression().toLowerCase() + ";";
        options += getNameOptCorrectFirstName() ? "CorrectFirstName:on;" : "CorrectFirstName:off;";
        options += getNameOptStandardizeCompany() ? "StandardizeCompany:on;" : "StandardizeCompany:off;";
        options += getEmailOptDatabaseLookup() ? "DatabaseLookup:on;" : "DatabaseLookup:off;";
        options += getEmailOptStandardizeCasing() ? "StandardizeCasing:on;" : "StandardizeCasing:off;";
        options += getEmailOptCorrectSyntax() ? "CorrectSyntax:on;" : "CorrectSyntax:off;";
        // The final entry has no trailing semicolon, unlike every earlier one, so the string does
        // not end with a separator. With all defaults the output begins
        // Diacritics:auto;AdvancedAddressCorrection:off; and ends UpdateDomain:off.
        options += getEmailOptUpdateDomain() ? "UpdateDomain:on" : "UpdateDomain:off";
        return options;
    }

    /**
     * Runs every check without stopping at the first failure, so each problem is logged and the
     * caller gets a single pass or fail result.
     */
    public boolean checkParametersBeforeRunning() {
        boolean result = true;
        // A key that is null or only whitespace fails. The null test comes first, so trim is never
        // called on null.
        if (getLicenseKey() == null || "".equals(getLicenseKey().trim())) {
            LOG.error("License Key is empty!");
            result = false;
        }

        // The path is trimmed before use, so surrounding spaces in the configured value do not
        // cause a missing-directory error. A path that exists but is not a directory is reported
        // separately from one that does not exist.
        if (getCacheDir() != null && !"".equals(getCacheDir().trim())) {
            File cacheDirChecker = new File(getCacheDir().trim());
            if (!cacheDirChecker.exists()) {
                LOG.error("The CacheDir {} does not exist!", getCacheDir().trim());
                result = false;
            } else if (!cacheDirChecker.isDirectory()) {
                LOG.error("The CacheDir {} is not a directory!", getCacheDir().trim());
                result = false;
            }
        } else {
            LOG.error("CacheDir is empty!");
            result = false;
        }
        // This runs even when earlier checks failed, so the thread count is reset to 1 whatever
        // the returned result. Code that reads getThreadCount should do so after this call.
        if (!getMultiThread()) {
            setThreadCount("1");
        }
        return result;
    }
}
