/*
 * Reads an IBAN as a 3-character bank code at 4–7, a 13-character account at 7–20, and two
 * national check characters at the very end.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class RSIBAN extends IBAN {

    public RSIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public RSIBAN(String country, String iban) {
        super(country, iban);

        // Requires 20 characters, so that the two appended placeholders bring the buffer to the RS
        // length of 22.
        if (this.iban.length() < 20) {
            throw new IllegalArgumentException("Bank Code or Account number is not long enough.");
        }

        // Insert the N placeholders for National Check Digits
        this.iban.insert(this.iban.length(), "NN");
    }

    @Override
    public String getBankCode() {
        return iban.substring(4, 7);
    }

    @Override
    public String getAccountNumber() {
        return iban.substring(7, 20);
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
