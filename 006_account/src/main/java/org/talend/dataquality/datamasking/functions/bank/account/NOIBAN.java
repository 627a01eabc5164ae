/*
 * Reads an IBAN as a 4-character bank code at 4–8, a 6-character account at 8–14, and one national
 * check character at the end. Filling that character appends it or overwrites it, depending on the
 * buffer length.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class NOIBAN extends IBAN {

    public NOIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public NOIBAN(String country, String iban) {
        super(country, iban);

        // Requires 14 characters, so that the single appended placeholder brings the buffer to the
        // NO length of 15.
        if (this.iban.length() < 14) {
            throw new IllegalArgumentException("Bank Code or Account number is not long enough.");
        }

        // Insert the N placeholder for National Check Digits
        this.iban.insert(this.iban.length(), "N");
    }

    @Override
    public String getBankCode() {
        return iban.substring(4, 8);
    }

    @Override
    public String getAccountNumber() {
        return iban.substring(8, 14);
    }

    @Override
    public boolean hasNationalCheck() {
        return true;
    }

    @Override
    public String getNationalCheckDigits() {
        return iban.substring(iban.length() - 1);
    }

    @Override
    public void fillNationalChecks(String checkDigits) {
        this.checkDigits = checkDigits;
        // A buffer shorter than 15 has no check slot yet, so the digits are appended. Otherwise
        // the replace covers index 14 to 15, which is the last character.
        if (iban.length() < this.country.getLengthOfIBAN()) {
            iban.append(checkDigits);
        } else {
            iban.replace(this.country.getLengthOfIBAN() - 1, this.country.getLengthOfIBAN(), checkDigits);
        }
    }

}
