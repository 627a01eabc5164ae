/*
 * Builds a single-request Loqate REST query from an address object and the engine configuration,
 * then maps the first result's fields into named result columns. These include a joined address
 * text and a verification level derived from the AVC code. getURL assembles the request, and
 * addResultColumns fills the columns from a parsed result. parseErrorStatus and checkIssueStatus
 * turn error responses into an error message and an AddressApiException. These methods override
 * hooks declared by AbstractQueryCallable.
 */
package org.talend.dataquality.address.loqate;

import com.eclipsesource.json.JsonObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.address.AbstractQueryCallable;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.PluginConstant;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;

public class LoqateQueryCallable extends AbstractQueryCallable {

    /**
     * Sentinel configuration value meaning the Loqate option is left unset; it is compared
     * exactly, so case matters.
     */
    public static final String DEFAULT = "DEFAULT"; //$NON-NLS-1$

    public LoqateQueryCallable(AddressObject addressObject, AddressEngine engine, IAddressProvider provider) {
        super(addressObject, engine, provider);
    }

    @Override
    protected void addResultColumns(JsonObject result) {
        // Each key is copied from the result into the address object, the longitude and latitude
        // keys included.
        addResultColumn(result, provider.getAddressVerificationCodeKey());
        addResultColumn(result, provider.getStreetNumberKey());
        addResultColumn(result, provider.getRouteKey());
        addResultColumn(result, provider.getLocalityKey());
        addResultColumn(result, provider.getAdministrationAreaLevel1Key());
        addResultColumn(result, provider.getAdministrationAreaLevel2Key());
        addResultColumn(result, provider.getCountryKey());
        addResultColumn(result, provider.getPostalCodeLongKey());
        addResultColumn(result, provider.getPostalCodeShortKey());
        addResultColumn(result, provider.getLongitudeKey());
        addResultColumn(result, provider.getLatitudeKey());

        // combine all Address[1-8] fields into 1 formated address
        String formattedAddr = null;
        formattedAddr = result.getString("Address1", ""); //$NON-NLS-1$ //$NON-NLS-2$
        // Address1 always starts the text, even when blank; Address2 to Address8 are added only
        // when non-blank after trimming, each preceded by the Loqate line separator. Example:
        // Address1 '1 Main St', Address2 '  ', Address3 'Springfield' gives '1 Main St' +
        // separator + 'Springfield'.
        for (int i = 2; i <= 8; i++) {
            String line = result.getString("Address" + i, ""); //$NON-NLS-1$ //$NON-NLS-2$
            if (line != null && !"".equals(line.trim())) //$NON-NLS-1$
                formattedAddr = formattedAddr + getLineSeperateForLoqate() + line;
        }
        // getString with a default returns the default for an absent key, so the column is written
        // even when every line is empty.
        if (formattedAddr != null) {
            addressObject.addResultColumn(provider.getFormattedAddressKey(), formattedAddr);
        }

        // The level is looked up from the AVC code; a missing code is passed as an empty string.
        addressObject.addResultColumn("VerifyLevel", //$NON-NLS-1$
                getAddressVerificationLevel(result.getString(provider.getAddressVerificationCodeKey(), "")));//$NON-NLS-1$
    }

    @Override
    protected String getURL() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder(
                // we can use basic mode under base URL, or secured mode in secured URL
                engine.getEngineConfig().isSecureMode() ? provider.getSecuredQueryURL() : provider.getBaseQueryURL());

        sb.append("lqtkey=").append(engine.getEngineConfig().getLicenseKey()); //$NON-NLS-1$

        // Cfg:Get all the advance configurations here:
        List<String> options = new ArrayList<String>();

        // Options are collected as Name=value pairs, joined with commas and encoded once as the
        // single opts parameter. Example: with every optional setting DEFAULT or null, opts holds
        // only AddressLineSeparator=<sep>,MinimumVerificationLevel=<level>.
        options.add("AddressLineSeparator=" + getLineSeperateForLoqate()); //$NON-NLS-1$

        String outputScript = engine.getEngineConfig().getOutputScript();
        // Null or DEFAULT leaves the Loqate default in place; the minimum match score has no
        // DEFAULT sentinel and is sent whenever it is non-null.
        if (outputScript != null && !DEFAULT.equals(outputScript)) {
            options.add("OutputScript=" + outputScript); //$NON-NLS-1$
        }
        String defaultCountry = engine.getEngineConfig().getDefaultCountry();
        if (defaultCountry != null && !DEFAULT.equals(defaultCountry)) {
            options.add("DefaultCountry=" + defaultCountry); //$NON-NLS-1$
        }
        String forcedCountry = engine.getEngineConfig().getForcedCountry();
        if (forcedCountry != null && !DEFAULT.equals(forcedCountry)) {
            options.add("ForceCountry=" + forcedCountry); //$NON-NLS-1$
        }
        String minimumMatchScore = engine.getEngineConfig().getMinimumMatchScore();
        if (minimumMatchScore != null) {
            options.add("MinimumMatchscore=" + minimumMatchScore); //$NON-NLS-1$
        }

        int minimumVerificationLevel = engine.getEngineConfig().getMinimumVerificationLevel();
        // The level is an int, so it is always sent, zero included.
        options.add("MinimumVerificationLevel=" + minimumVerificationLevel); //$NON-NLS-1$

        sb.append("&opts=").append(getEncodedStr(StringUtils.join(options, ","))); //$NON-NLS-1$

        String processingMode = engine.getEngineConfig().getProcessingMode();
        if (processingMode != null) {
            sb.append("&p=").append(getEncodedStr(processingMode)); //$NON-NLS-1$
        }

        // Each structured input becomes its own parameter only when non-null; the free-text
        // address is always appended last.
        if (addressObject.getOriginalCountry() != null) {
            sb.append("&ctry=").append(getEncodedStr(addressObject.getOriginalCountry())); //$NON-NLS-1$
        }
        if (addressObject.getOriginalAdminiArea() != null) {
            sb.append("&admn=").append(getEncodedStr(addressObject.getOriginalAdminiArea())); //$NON-NLS-1$
        }
        if (addressObject.getOriginalLocality() != null) {
            sb.append("&lcty=").append(getEncodedStr(addressObject.getOriginalLocality())); //$NON-NLS-1$
        }
        if (addressObject.getOriginalPostalCode() != null) {
            sb.append("&pcde=").append(getEncodedStr(addressObject.getOriginalPostalCode())); //$NON-NLS-1$
        }
        sb.append("&addr=").append(getEncodedStr(addressObject.getOriginalAddress())); //$NON-NLS-1$

        return sb.toString();
    }

    @Override
    protected void parseErrorStatus(JsonObject responseObject) {
        // Only the top-level ErrorMessage field is copied.
        addResultColumn(responseObject, "ErrorMessage"); //$NON-NLS-1$
    }

    @Override
    protected boolean checkIssueStatus(String status) throws AddressApiException {
        // A generic message is supplied only when none was recorded and the status is Error,
        // ignoring case.
        if ((addressObject.getErrorMessage() == null) && ("Error".equalsIgnoreCase(status))) { //$NON-NLS-1$
            addressObject.setErrorMessage(
                    "We get an unknown error from Loqate server! Please check your data. The country name may be incorrect or some other fields are not valid:\n"
                            + addressObject.toString());
        }
        // Only an exactly empty error message lets the method return true; a null message also
        // throws, because the comparison treats it as different from the empty string.
        if (!"".equals(addressObject.getErrorMessage())) { //$NON-NLS-1$
            throw new AddressApiException(PluginConstant.ERROR_MESSAGE_STRING + addressObject.getErrorMessage());
        }

        return true;
    }
}
