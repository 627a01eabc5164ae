/*
 * Inherits all of CZIBAN's behaviour unchanged and adds only the two constructors.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class SKIBAN extends CZIBAN {

    public SKIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public SKIBAN(String country, String iban) {
        super(country, iban);
    }
}
