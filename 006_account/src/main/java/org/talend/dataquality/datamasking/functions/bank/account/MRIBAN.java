/*
 * Reads an IBAN as a 10-character bank code at 4–14, an 11-character account at 14–25, and two
 * national check characters at the very end.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class MRIBAN extends IBAN {

    public MRIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public MRIBAN(String country, String iban) {
        super(country, iban);

        // Requires 25 characters, so that the two appended placeholders bring the buffer to the MR
        // length of 27.
        if (this.iban.length() < 25) {
            throw new IllegalArgumentException("Bank Code or Account number is not long enough.");
        }

        // Insert the N placeholders for National Check Digits
        this.iban.insert(this.iban.length(), "NN");
    }

    @Override
    public String getBankCode() {
        return iban.substring(4, 14);
    }

    @Override
    public String getAccountNumber() {
        return iban.substring(14, 25);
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
