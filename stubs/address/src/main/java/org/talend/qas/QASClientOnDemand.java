// Stands in for org.talend.qas.QASClientOnDemand (Talend's client of the QAS On Demand web service, not served):
// searches the stand-ins' reference table instead of calling the service.
package org.talend.qas;

import java.util.List;

import com.qas.ondemand_2010_01.Address;
import com.qas.ondemand_2010_01.AddressLineType;
import com.qas.ondemand_2010_01.QAAddressType;
import com.qas.ondemand_2010_01.QAPicklistType;
import com.qas.ondemand_2010_01.QASearchResult;
import com.qas.ondemand_2010_01.VerifyLevelType;

import standin.address.ReferenceTable;

public class QASClientOnDemand {

    private static final String MONIKER_PREFIX = "REF:";

    /**
     * Verifies a one-line address: Verified when its premise is known, VerifiedStreet when it names none,
     * PremisesPartial (with a picklist) when it names another one, Multiple (with a picklist) for several
     * candidates, None when nothing matches.
     */
    public QASearchResult getRightAddress(String query) {
        List<ReferenceTable.Entry> found = ReferenceTable.search(query, null);
        if (found.isEmpty()) {
            return new QASearchResult(VerifyLevelType.NONE, null, null);
        }
        ReferenceTable.Entry entry = found.get(0);
        if (found.size() > 1) {
            return new QASearchResult(VerifyLevelType.MULTIPLE, null, new QAPicklistType(MONIKER_PREFIX + entry.id));
        }
        if (entry.premiseIn(query)) {
            return new QASearchResult(VerifyLevelType.VERIFIED, address(entry, true), null);
        }
        if (entry.otherPremiseIn(query)) {
            return new QASearchResult(VerifyLevelType.PREMISES_PARTIAL, null, new QAPicklistType(MONIKER_PREFIX + entry.id));
        }
        return new QASearchResult(VerifyLevelType.VERIFIED_STREET, address(entry, false), null);
    }

    /** The full address behind a picklist moniker. */
    public Address finalAddress(String moniker) {
        ReferenceTable.Entry entry = ReferenceTable.byId(moniker.substring(MONIKER_PREFIX.length()));
        return new Address(address(entry, true));
    }

    private static QAAddressType address(ReferenceTable.Entry entry, boolean premise) {
        QAAddressType address = new QAAddressType();
        address.getAddressLine().add(new AddressLineType("Street 1", premise ? entry.line1() : entry.street));
        address.getAddressLine().add(new AddressLineType("City", entry.locality));
        address.getAddressLine().add(new AddressLineType("County", entry.county));
        address.getAddressLine().add(new AddressLineType("State/Province", entry.stateCode));
        address.getAddressLine().add(new AddressLineType("ZIP/Postal Code", entry.postalCode));
        address.getAddressLine().add(new AddressLineType("Country/Region", entry.country));
        return address;
    }
}
