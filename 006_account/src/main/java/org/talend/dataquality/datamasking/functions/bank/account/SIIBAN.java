/*
 * Reads an IBAN as a 5-character bank code at 4–9, an 8-character account at 9–17, and two
 * national check characters at the very end.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class SIIBAN extends IBAN {

    public SIIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public SIIBAN(String country, String iban) {
        super(country, iban);

        // Requires 17 characters, so that the two appended placeholders bring the buffer to the SI
        // length of 19.
        if (this.iban.length() < 17) {
            throw new IllegalArgumentException("Bank Code or Account number is not long enough.");
        }

        // Insert the N placeholders for National Check Digits
        this.iban.insert(this.iban.length(), "NN");
    }

    @Override
    public String getBankCode() {
        return iban.substring(4, 9);
    }

    @Override
    public String getAccountNumber() {
        return iban.substring(9, 17);
    }

    @Override
    public boolean hasNationalCheck() {
        return true;
    }

    @Override
    public String getNationalCheckDigits() {
        return iban.substring(iban.length() - 2);
    }
}
