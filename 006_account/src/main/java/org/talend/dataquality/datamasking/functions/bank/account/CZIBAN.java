package org.talend.dataquality.datamasking.functions.bank.account;

/**
 * CZ layout (24 characters): bank code (4), account prefix (5) and its check digit at index 13, account number (9)
 * and its check digit at index 23.
 */
public class CZIBAN extends IBAN {

    private static final int PREFIX_CHECK = 13;

    private static final int NUMBER_CHECK = 23;

    public CZIBAN(IBANPattern country, String iban) {
        super(country, iban);
    }

    /**
     * Needs 22 characters: 4 + 4 bank + 5 prefix + 9 account. An N after the prefix and one at the end give 24.
     */
    public CZIBAN(String country, String iban) {
        super(country, iban);

        if (this.iban.length() < 22) {
            throw new IllegalArgumentException("Bank Code or Account number is not long enough.");
        }

        // Insert the N placeholders for National Check Digits
        this.iban.insert(PREFIX_CHECK, 'N');
        this.iban.insert(NUMBER_CHECK, 'N');
    }

    @Override
    public String getAccountNumber() {
        return iban.substring(8, PREFIX_CHECK) + iban.substring(PREFIX_CHECK + 1, NUMBER_CHECK);
    }

    @Override
    public boolean hasNationalCheck() {
        return true;
    }

    @Override
    public String getNationalCheckDigits() {
        return "" + iban.charAt(PREFIX_CHECK) + iban.charAt(NUMBER_CHECK);
    }

    /**
     * @param checkDigits the check digit of the prefix, then the one of the account number
     */
    @Override
    public void fillNationalChecks(String checkDigits) {
        this.checkDigits = checkDigits;
        iban.setCharAt(PREFIX_CHECK, checkDigits.charAt(0));
        iban.setCharAt(NUMBER_CHECK, checkDigits.charAt(1));
    }
}
