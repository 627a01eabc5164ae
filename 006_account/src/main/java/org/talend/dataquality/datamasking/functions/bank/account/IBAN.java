package org.talend.dataquality.datamasking.functions.bank.account;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An IBAN of one country. The bank code and the account number are read at the places that the country's
 * {@link IBANPattern} gives; countries with a national check override what differs.
 */
public abstract class IBAN {

    private static final Pattern REPETITION = Pattern.compile("\\{(\\d+)\\}");

    protected StringBuilder iban;

    protected IBANPattern country;

    protected String checkDigits;

    /**
     * @param country the layout of the IBAN
     * @param iban a full IBAN of that country
     */
    public IBAN(IBANPattern country, String iban) {
        this.country = country;
        this.iban = new StringBuilder(iban);
    }

    /**
     * @param country the country code, as named in {@link IBANPattern}
     * @param iban the country code, the check digits, the bank code and the account number, without the national
     * check
     */
    public IBAN(String country, String iban) {
        this(IBANPattern.valueOf(country), iban);
    }

    public String getBankCode() {
        return iban.substring(4, 4 + length(country.getBankPattern()));
    }

    public String getAccountNumber() {
        int start = country.getAccountStartPosition();
        return iban.substring(start, start + length(country.getAccountNumberPattern()));
    }

    public boolean hasNationalCheck() {
        return false;
    }

    public String getNationalCheckDigits() {
        return checkDigits;
    }

    /**
     * Puts the national check digits in place of the trailing ones.
     */
    public void fillNationalChecks(String checkDigits) {
        this.checkDigits = checkDigits;
        iban.replace(iban.length() - checkDigits.length(), iban.length(), checkDigits);
    }

    /**
     * @return the IBAN as built or filled
     */
    @Override
    public String toString() {
        return iban.toString();
    }

    /**
     * @return the number of characters a layout part such as "[A-Z]{4}\\d{6}" stands for
     */
    private static int length(String layout) {
        int length = 0;
        Matcher matcher = REPETITION.matcher(layout);
        while (matcher.find()) {
            length += Integer.parseInt(matcher.group(1));
        }
        return length;
    }
}
