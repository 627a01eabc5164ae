/*
 * Verifies one address through an address-search client and writes the outcome into the
 * AddressObject it was built with. call sends the original address text to the client held by the
 * engine's configuration and hands the search result to parseJsonResponse. That method records the
 * verify level, then, by that level, maps the matched address lines, fetches a final address from
 * a picklist, or echoes the input as the formatted address. addResultColumns turns each labelled
 * line into a provider column and adds a comma-joined formatted address.
 */
package org.talend.dataquality.address.qas;

import com.eclipsesource.json.JsonObject;
import com.qas.ondemand_2010_01.Address;
import com.qas.ondemand_2010_01.AddressLineType;
import com.qas.ondemand_2010_01.QAAddressType;
import com.qas.ondemand_2010_01.QAPicklistType;
import com.qas.ondemand_2010_01.QASearchResult;
import com.qas.ondemand_2010_01.VerifyLevelType;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.talend.dataquality.address.AbstractQueryCallable;
import org.talend.dataquality.address.IAddressProvider;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressEngine;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.qas.QASClientOnDemand;

public class QasQueryCallable extends AbstractQueryCallable {

    /**
     * Label texts carried by the address lines; addResultColumns compares them exactly, so a line
     * with any other label only feeds the formatted address.
     */
    private static final String COUNTRY_REGION = "Country/Region";

    private static final String ZIP_POSTAL_CODE = "ZIP/Postal Code";

    private static final String STATE_PROVINCE = "State/Province";

    private static final String COUNTY = "County";

    private static final String CITY = "City";

    private static final String STREET_3 = "Street 3";

    private static final String STREET_2 = "Street 2";

    private static final String STREET_1 = "Street 1";

    public QasQueryCallable(AddressObject addressObject, AddressEngine engine, IAddressProvider provider) {
        super(addressObject, engine, provider);
    }

    
    /**
     * Walks the lines in order: every non-blank line joins the formatted address, and a line with
     * a known label also fills that label's column. All three street labels write to the same
     * route key, so how several street lines end up there depends on addResultColumn.
     */
    protected void addResultColumns(List<AddressLineType> addresses) {
        List<String> resultList = new ArrayList<String>();

        for (int i = 0; i < addresses.size(); i++) {
            String line = addresses.get(i).getLine();
            String label = addresses.get(i).getLabel();

            if (!StringUtils.isBlank(line)) {
                resultList.add(line);
            }

            // A line labelled Street 1, 2 or 3 goes to the route column even when its text is
            // blank.
            if (StringUtils.equals(label, STREET_1) || StringUtils.equals(label, STREET_2)
                    || StringUtils.equals(label, STREET_3)) {
                if (StringUtils.isNotBlank(label)) {
                    addressObject.addResultColumn(provider.getRouteKey(), line);
                }
            } else {
                switch (label) {
                case CITY:
                    addressObject.addResultColumn(provider.getLocalityKey(), line);
                    break;
                case COUNTY:
                    addressObject.addResultColumn(provider.getAdministrationAreaLevel2Key(), line);
                    break;
                case STATE_PROVINCE:
                    addressObject.addResultColumn(provider.getAdministrationAreaLevel1Key(), line);
                    break;
                case ZIP_POSTAL_CODE:
                    addressObject.addResultColumn(provider.getPostalCodeLongKey(), line);
                    // The short postal code is the text before the first space, or else before the
                    // first hyphen: "12345-6789" gives "12345" and "SW1A 1AA" gives "SW1A". With
                    // neither separator, the short column gets the whole code.
                    if (!StringUtils.isBlank(line)) {
                        String shortPostal = line;
                        if (line.indexOf(" ") != -1) {
                            shortPostal = line.substring(0, line.indexOf(" "));
                        } else if (line.indexOf("-") != -1) {
                            shortPostal = line.substring(0, line.indexOf("-"));
                        }
                        addressObject.addResultColumn(provider.getPostalCodeShortKey(), shortPostal);
                    }
                    break;
                case COUNTRY_REGION:
                    addressObject.addResultColumn(provider.getCountryKey(), line);
                    break;
                }
            }
        }
        // Added after the loop, e.g. lines "10 Main St", "", "Springfield" give "10 Main
        // St,Springfield", since blank lines were never put in the list.
        addressObject.addResultColumn(provider.getFormattedAddressKey(),
                StringUtils.join(resultList, ","));
    }

    @Override
    protected String getURL() throws UnsupportedEncodingException {
        return StringUtils.EMPTY;
    }

    @Override
    protected void parseErrorStatus(JsonObject responseObject) {
    }

    @Override
    public AddressObject call() throws AddressApiException {
        String query = addressObject.getOriginalAddress();
        try {
            // The client is read from the engine configuration on each call rather than kept in
            // this object.
            QASClientOnDemand qasClient = engine.getEngineConfig().getQasClientOnDemand();
            QASearchResult results = qasClient.getRightAddress(query);
            parseJsonResponse(results);
            if (LOG.isDebugEnabled()) {
                LOG.debug("done: " + query);
            }
        } catch (Exception e) {
            // Every exception, checked or runtime, is replaced by a new AddressApiException
            // holding only the class text and message, e.g. "class java.lang.NullPointerException:
            // null"; the original exception is not attached as its cause.
            throw new AddressApiException(e.getClass().toString() + ": " + e.getMessage());
        }
        return addressObject;
    }
    
    
    protected String parseJsonResponse(QASearchResult searchResult) throws AddressApiException {

        // Status is set to OK before the result is read, so it is OK for every verify level, and
        // the method returns "OK" on every path that does not throw.
        addressObject.setStatus("OK");

        // Result quality
        VerifyLevelType sawVerifyLevel = searchResult.getVerifyLevel();
        // The raw verify level goes under the provider's verification-code key, and the coarser
        // label from getVerifyLevelStr under the literal column name VerifyLevel.
        addressObject.addResultColumn(provider.getAddressVerificationCodeKey(), sawVerifyLevel.value());
        addressObject.addResultColumn("VerifyLevel", getVerifyLevelStr(sawVerifyLevel));

        if (sawVerifyLevel.equals(VerifyLevelType.PREMISES_PARTIAL) || sawVerifyLevel.equals(VerifyLevelType.STREET_PARTIAL)
                || sawVerifyLevel.equals(VerifyLevelType.MULTIPLE)) {
            // For partial and multiple matches the picklist path runs only when the search
            // returned no address; the full picklist moniker goes back to the same client's
            // finalAddress, and the lines of the single address it returns are mapped.
            if (searchResult.getQAAddress() == null) {
                // interaction is required, get picklist
                QAPicklistType qaPicklist = searchResult.getQAPicklist();
                // get full address
                Address finalAddress = engine.getEngineConfig().getQasClientOnDemand()
                        .finalAddress(qaPicklist.getFullPicklistMoniker());
                QAAddressType qaAddress = finalAddress.getQAAddress();
                List<AddressLineType> addressLine = qaAddress.getAddressLine();
                addResultColumns(addressLine);
            }
        } else if (sawVerifyLevel.equals(VerifyLevelType.NONE)) {
            // if unmatched, set the formatted address to the input address
            addressObject.addResultColumn(provider.getFormattedAddressKey(), addressObject.getOriginalAddress());
        } else {
            // matched address: add its lines as result columns
            List<AddressLineType> addressLine = searchResult.getQAAddress().getAddressLine();
            addResultColumns(addressLine);
        }

        return "OK";
    }


    /**
     * Folds the verify levels into six labels: NONE to Unverified, VERIFIED to Verified, both
     * partial levels to Conflict, MULTIPLE to Ambiguous, VERIFIED_STREET, VERIFIED_PLACE and
     * INTERACTION_REQUIRED to PartiallyVerified, and any other level to Reverted.
     */
    private String getVerifyLevelStr(VerifyLevelType qasVerifyLevel) {
        if (qasVerifyLevel.equals(VerifyLevelType.NONE)) {
            return "Unverified";
        } else if (qasVerifyLevel.equals(VerifyLevelType.VERIFIED)) {
            return "Verified";
        } else if (qasVerifyLevel.equals(VerifyLevelType.PREMISES_PARTIAL)
                || qasVerifyLevel.equals(VerifyLevelType.STREET_PARTIAL)) {
            return "Conflict";
        } else if (qasVerifyLevel.equals(VerifyLevelType.MULTIPLE)) {
            return "Ambiguous";
        } else if (qasVerifyLevel.equals(VerifyLevelType.VERIFIED_STREET)
                || qasVerifyLevel.equals(VerifyLevelType.VERIFIED_PLACE)
                || qasVerifyLevel.equals(VerifyLevelType.INTERACTION_REQUIRED)) {
            return "PartiallyVerified";
        } else {
            return "Reverted";
        }
    }

    @Override
    protected boolean checkIssueStatus(String status) throws AddressApiException {
        // Accepts every status string, null included.
        return true;
    }

    @Override
    protected void addResultColumns(JsonObject result) {
    }

}
