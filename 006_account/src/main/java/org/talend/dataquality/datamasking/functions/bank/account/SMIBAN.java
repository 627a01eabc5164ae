/*
 * Reuses ITIBAN's layout unchanged, because SM's table entry has the same shape and length as
 * IT's.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class SMIBAN extends ITIBAN {

    public SMIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public SMIBAN(String country, String iban) {
        super(country, iban);
    }

}
