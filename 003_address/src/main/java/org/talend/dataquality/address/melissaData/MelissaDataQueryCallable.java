/*
 * Queries the service for one address with a GET URL and copies the returned fields into the
 * AddressObject's result columns. getURL adds the license id, optional output options, the
 * country, area, locality and postal code, JSON format, and finally the address line.
 * addResultColumns copies the provider-named fields and adds a VerifyLevel column derived from the
 * Results code. When the response is an error, parseErrorStatus turns the TransmissionResults code
 * into an ErrorMessage text. checkIssueStatus then throws if that text is non-empty.
 */
package org.talend.dataquality.address.melissaData;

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

public final class MelissaDataQueryCallable extends AbstractQueryCallable {

    /**
     * Sentinel value: any config value equal to it is left out of the query, so the service uses
     * its own default.
     */
    public static final String DEFAULT = "DEFAULT";

    public MelissaDataQueryCallable(AddressObject addressObject, AddressEngine engine, IAddressProvider provider) {
        super(addressObject, engine, provider);
    }

    @Override
    protected void addResultColumns(JsonObject result) {

        // Each field is stored as a string, and a field absent from the result becomes "".
        addResultColumn(result, provider.getAddressVerificationCodeKey());
        addResultColumn(result, provider.getStreetNumberKey());
        addResultColumn(result, provider.getRouteKey());
        addResultColumn(result, provider.getLocalityKey());
        addResultColumn(result, provider.getAdministrationAreaLevel1Key());
        addResultColumn(result, provider.getAdministrationAreaLevel2Key());
        addResultColumn(result, provider.getCountryKey());
        addResultColumn(result, provider.getPostalCodeLongKey());

        addResultColumn(result, provider.getLongitudeKey());
        addResultColumn(result, provider.getLatitudeKey());

        // After the formatted address, a VerifyLevel column is added. getAddressVerificationLevel
        // computes it from the Results code, or from "" when that code is absent.
        addResultColumn(result, provider.getFormattedAddressKey());

        // Add Quality column for MelissaData
        addressObject.addResultColumn("VerifyLevel",
                getAddressVerificationLevel(result.getString(provider.getAddressVerificationCodeKey(), "")));
    }

    @Override
    protected String getURL() throws UnsupportedEncodingException {
        // Secure mode in the engine config selects the provider's secured URL.
        final StringBuilder sb = new StringBuilder(engine.getEngineConfig().isSecureMode() ? provider.getSecuredQueryURL()
                : provider.getBaseQueryURL());
        // The license key is sent as the id parameter, encoded like every other value.
        sb.append("?id=").append(getEncodedStr(engine.getEngineConfig().getLicenseKey()));

        List<String> options = new ArrayList<String>();
        String lineSeparator = engine.getEngineConfig().getLineSeparator();
        // A null or DEFAULT separator adds no option. Example: separator X with script DEFAULT
        // gives the option list just "LineSeparator:X".
        if (lineSeparator != null && !DEFAULT.equals(lineSeparator)) {
            options.add("LineSeparator:" + lineSeparator);
        }

        String outputScript = engine.getEngineConfig().getOutputScript();
        if (outputScript != null && !DEFAULT.equals(outputScript)) {
            options.add("OutputScript:" + outputScript);
        }

        if (options != null && !options.isEmpty()) {
            // All options go into one opt parameter, comma-joined before encoding. Example:
            // separator X and script Y give "LineSeparator:X,OutputScript:Y".
            sb.append("&opt=").append(getEncodedStr(StringUtils.join(options, ",")));
        }

        String asCountry = null;
        String defaultCountry = engine.getEngineConfig().getDefaultCountry();
        if (defaultCountry != null && !DEFAULT.equals(defaultCountry)) {
            asCountry = defaultCountry;
        }
        // The record's own country, trimmed, overrides the configured default. A blank country
        // falls back to the default. When neither is set, no ctry parameter is sent.
        if (addressObject.getOriginalCountry() != null && !"".equals(addressObject.getOriginalCountry().trim())) {
            asCountry = addressObject.getOriginalCountry().trim();
        }
        if (asCountry != null) {
            sb.append("&ctry=").append(getEncodedStr(asCountry));
        }

        // Only null fields are omitted; an empty string still sends the parameter with an empty
        // value.
        if (addressObject.getOriginalAdminiArea() != null) {
            sb.append("&admarea=").append(getEncodedStr(addressObject.getOriginalAdminiArea()));
        }
        if (addressObject.getOriginalLocality() != null) {
            sb.append("&loc=").append(getEncodedStr(addressObject.getOriginalLocality()));
        }
        if (addressObject.getOriginalPostalCode() != null) {
            sb.append("&postal=").append(getEncodedStr(addressObject.getOriginalPostalCode()));
        }

        sb.append("&format=json");

        // The address line is always appended, and always last.
        sb.append("&a1=").append(getEncodedStr(addressObject.getOriginalAddress()));

        return sb.toString();
    }

    @Override
    protected void parseErrorStatus(JsonObject responseObject) {
        // The message comes from mapping the response's status code, not from a message field in
        // the response.
        addResultColumn(responseObject, "ErrorMessage");
    }

    @Override
    protected boolean checkIssueStatus(String status) throws AddressApiException {
        // Any non-empty error text becomes an AddressApiException prefixed with
        // PluginConstant.ERROR_MESSAGE_STRING. Otherwise the status is accepted.
        if (!"".equals(addressObject.getErrorMessage())) {
            throw new AddressApiException(PluginConstant.ERROR_MESSAGE_STRING + addressObject.getErrorMessage());
        }
        return true;
    }

    @Override
    protected void addResultColumn(JsonObject result, String columnKey) {
        // The ErrorMessage key is handled specially: the TransmissionResults code is mapped to a
        // fixed text, for example GE04 gives the empty-license text. An unknown or missing code
        // yields "", which checkIssueStatus treats as no error.
        if (columnKey.equals("ErrorMessage")) {
            String errorNum = result.getString("TransmissionResults", "");
            String errorMessageValue = "";
            if ("SE01".equals(errorNum)) {
                errorMessageValue = "Internal Error";
            } else if ("GE02".equals(errorNum)) {
                errorMessageValue = "Empty JSON or XML request record structure";
            } else if ("GE03".equals(errorNum)) {
                errorMessageValue = "Record count is more th an allowed per request";
            } else if ("GE04".equals(errorNum)) {
                errorMessageValue = "Lisence is empty";
            } else if ("GE05".equals(errorNum)) {
                errorMessageValue = "Lisence is not valid";
            } else if ("GE06".equals(errorNum)) {
                errorMessageValue = "Lisence is disabled";
            } else if ("GE08".equals(errorNum)) {
                errorMessageValue = "Lisence is not valid for this product";
            }
            addressObject.addResultColumn(columnKey, errorMessageValue);

        } else {
            // Ordinary columns copy the field's string value, or "" when the field is missing.
            addressObject.addResultColumn(columnKey, result.getString(columnKey, ""));
        }
    }

    @Override
    protected boolean isStatusOK(String status) {
        // An empty status also counts as OK, in addition to whatever the superclass accepts.
        return super.isStatusOK(status) || "".equals(status);
    }
}
