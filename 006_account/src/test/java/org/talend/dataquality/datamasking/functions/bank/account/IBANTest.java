/*
 * Checks the country IBAN classes both ways over one table of rows. One way reads bank code,
 * account number and national check digits out of a full IBAN. The other builds an IBAN from the
 * country plus the string without its national check digits, then fills those digits back in. Each
 * row goes through fromPattern or fromParts, which choose the class by country, and through parts,
 * which cuts the check digits out at that country's offsets. Every assertion carries the country
 * code as its message, so a failing row names itself.
 */
package org.talend.dataquality.datamasking.functions.bank.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.function.BiFunction;

import org.junit.Test;

public class IBANTest {

    /** Country, full IBAN, bank code, account number, national check digits. */
    private static final String[][] IBANS = {
            { "IT", "IT60X0542811101000000123456", "0542811101", "000000123456", "X" },
            { "SM", "SM86U0322509800000000270100", "0322509800", "000000270100", "U" },
            { "MC", "MC5811222000010123456789030", "1122200001", "01234567890", "30" },
            { "ME", "ME25505000012345678951", "505", "0000123456789", "51" },
            { "MR", "MR1300020001010000123456753", "0002000101", "00001234567", "53" },
            { "NO", "NO9386011117947", "8601", "111794", "7" },
            { "PT", "PT50000201231234567890154", "00020123", "12345678901", "54" },
            { "RS", "RS35260005601001611379", "260", "0056010016113", "79" },
            { "SI", "SI56263300012039086", "26330", "00120390", "86" },
            { "SK", "SK3112000000198742637541", "1200", "00001874263754", "91" },
            { "CZ", "CZ6508000000192000145399", "0800", "00001200014539", "99" },
            { "TL", "TL380080012345678910157", "008", "00123456789101", "57" },
            { "TN", "TN5910006035183598478831", "10006", "0351835984788", "31" } };

    /**
     * Picks the constructor that takes an IBANPattern and a full IBAN; IBANPattern.valueOf throws
     * IllegalArgumentException for a code that is no constant. The default branch builds a TNIBAN
     * for any unlisted country, so a new table row needs its own case here and in fromParts.
     */
    private static IBAN fromPattern(String country, String iban) {
        BiFunction<IBANPattern, String, IBAN> constructor;
        switch (country) {
        case "IT": constructor = ITIBAN::new; break;
        case "SM": constructor = SMIBAN::new; break;
        case "MC": constructor = MCIBAN::new; break;
        case "ME": constructor = MEIBAN::new; break;
        case "MR": constructor = MRIBAN::new; break;
        case "NO": constructor = NOIBAN::new; break;
        case "PT": constructor = PTIBAN::new; break;
        case "RS": constructor = RSIBAN::new; break;
        case "SI": constructor = SIIBAN::new; break;
        case "SK": constructor = SKIBAN::new; break;
        case "CZ": constructor = CZIBAN::new; break;
        case "TL": constructor = TLIBAN::new; break;
        default: constructor = TNIBAN::new;
        }
        return constructor.apply(IBANPattern.valueOf(country), iban);
    }

    /**
     * Same dispatch as fromPattern, but through the constructors that take the country code and
     * the parts string.
     */
    private static IBAN fromParts(String country, String parts) {
        BiFunction<String, String, IBAN> constructor;
        switch (country) {
        case "IT": constructor = ITIBAN::new; break;
        case "SM": constructor = SMIBAN::new; break;
        case "MC": constructor = MCIBAN::new; break;
        case "ME": constructor = MEIBAN::new; break;
        case "MR": constructor = MRIBAN::new; break;
        case "NO": constructor = NOIBAN::new; break;
        case "PT": constructor = PTIBAN::new; break;
        case "RS": constructor = RSIBAN::new; break;
        case "SI": constructor = SIIBAN::new; break;
        case "SK": constructor = SKIBAN::new; break;
        case "CZ": constructor = CZIBAN::new; break;
        case "TL": constructor = TLIBAN::new; break;
        default: constructor = TNIBAN::new;
        }
        return constructor.apply(country, parts);
    }

    /** The IBAN without its national check digits. */
    private static String parts(String country, String iban) {
        // Italy and San Marino carry one check character right after the IBAN check digits:
        // "IT60X0542811101000000123456" loses the "X" at index 4. Czech and Slovak IBANs carry one
        // check digit at index 13 and one at index 23: "CZ6508000000192000145399" keeps indexes 0
        // to 12 and 14 to 22, dropping the two 9s of "99". Norway has one trailing check digit and
        // the other countries have two.
        switch (country) {
        case "IT":
        case "SM":
            return iban.substring(0, 4) + iban.substring(5);
        case "CZ":
        case "SK":
            return iban.substring(0, 13) + iban.substring(14, 23);
        case "NO":
            return iban.substring(0, 14);
        default:
            return iban.substring(0, iban.length() - 2);
        }
    }

    @Test
    public void readsBankCodeAccountNumberAndNationalCheckOfEachCountry() {
        for (String[] row : IBANS) {
            IBAN iban = fromPattern(row[0], row[1]);
            assertTrue(row[0], iban.hasNationalCheck());
            assertEquals(row[0], row[2], iban.getBankCode());
            assertEquals(row[0], row[3], iban.getAccountNumber());
            assertEquals(row[0], row[4], iban.getNationalCheckDigits());
        }
    }

    /**
     * Bank code and account number must already be readable before fillNationalChecks. After it,
     * the package-private iban field must print exactly the table's full IBAN, so the digits land
     * where parts removed them.
     */
    @Test
    public void buildsFromPartsAndFillsNationalChecks() {
        for (String[] row : IBANS) {
            IBAN iban = fromParts(row[0], parts(row[0], row[1]));
            assertEquals(row[0], row[2], iban.getBankCode());
            assertEquals(row[0], row[3], iban.getAccountNumber());
            iban.fillNationalChecks(row[4]);
            assertEquals(row[0], row[1], iban.iban.toString());
            assertEquals(row[0], row[4], iban.getNationalCheckDigits());
        }
    }

    /**
     * Shortening the parts by one character must fail at construction with this fixed message. The
     * AssertionError thrown when construction succeeds is no IllegalArgumentException, so the
     * catch lets it through and the test fails.
     */
    @Test
    public void refusesTooShortAValue() {
        for (String[] row : IBANS) {
            String parts = parts(row[0], row[1]);
            try {
                fromParts(row[0], parts.substring(0, parts.length() - 1));
                throw new AssertionError(row[0] + " accepted a value too short");
            } catch (IllegalArgumentException e) {
                assertEquals("Bank Code or Account number is not long enough.", e.getMessage());
            }
        }
    }
}
