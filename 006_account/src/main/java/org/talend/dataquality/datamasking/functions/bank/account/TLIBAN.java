/*
 * Reads an IBAN as a 3-character bank code at 4–7, a 14-character account at 7–21, and two
 * national check characters at the very end.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class TLIBAN extends IBAN {

    public TLIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public TLIBAN(String country, String iban) {
        super(country, iban);

        // Requires 21 characters, so that the two appended placeholders bring the buffer to the TL
        // length of 23.
        if (this.iban.length() < 21) {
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
        return iban.substring(7, 21);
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
