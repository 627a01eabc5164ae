/*
 * Reads an IBAN as an 8-character bank code at 4–12, an 11-character account at 12–23, and two
 * national check characters at the very end.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class PTIBAN extends IBAN {

    public PTIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public PTIBAN(String country, String iban) {
        super(country, iban);

        // Requires 23 characters, so that the two appended placeholders bring the buffer to the PT
        // length of 25.
        if (this.iban.length() < 23) {
            throw new IllegalArgumentException("Bank Code or Account number is not long enough.");
        }

        // Insert the N placeholders for National Check Digits
        this.iban.insert(this.iban.length(), "NN");
    }

    @Override
    public String getBankCode() {
        return iban.substring(4, 12);
    }

    @Override
    public String getAccountNumber() {
        return iban.substring(12, 23);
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
