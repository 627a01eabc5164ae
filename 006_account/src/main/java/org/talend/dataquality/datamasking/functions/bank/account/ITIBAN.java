/*
 * Models IBANs whose single national check character sits at index 4, between the IBAN check
 * digits and the bank code. Every getter shifts its offsets by one, depending on whether that
 * character is present in the buffer.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

public class ITIBAN extends IBAN {

    public ITIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    public ITIBAN(String country, String iban) {
        super(country, iban);

        // A 26-character input without the check character becomes 27 characters after the insert,
        // which is the IT length in IBANPattern.
        if (this.iban.length() < 26) {
            throw new IllegalArgumentException("Bank Code or Account number is not long enough.");
        }

        // Insert the N placeholder for National Check Digits
        this.iban.insert(4, 'N');
    }

    @Override
    public String getBankCode() {
        // A length below the country length means no check character is present, so the bank code
        // is at 4–14. Once the check character is there, the bank code moves right by one.
        if (iban.length() < this.country.getLengthOfIBAN()) {
            return iban.substring(4, 14);
        }
        // Substring regular IBANs with the NationanCheckDigit value included
        return iban.substring(5, 15);
    }

    @Override
    public String getAccountNumber() {
        if (iban.length() < this.country.getLengthOfIBAN()) {
            return iban.substring(14, 26);
        }
        // Substring regular IBANs with the NationanCheckDigit value included
        return iban.substring(15, 27);
    }

    @Override
    public boolean hasNationalCheck() {
        return true;
    }

    @Override
    public String getNationalCheckDigits() {
        return String.valueOf(iban.charAt(4));
    }

    @Override
    public void fillNationalChecks(String checkDigits) {
        this.checkDigits = checkDigits;
        // Inserts the digits when the slot is absent. Otherwise it overwrites the single character
        // at index 4, so a 27-character IBAN stays 27 long.
        if (iban.length() < this.country.getLengthOfIBAN()) {
            iban.insert(4, checkDigits);
        } else {
            iban.replace(4, 5, checkDigits);
        }
    }

}
