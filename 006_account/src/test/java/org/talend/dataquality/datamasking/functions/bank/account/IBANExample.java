package org.talend.dataquality.datamasking.functions.bank.account;

/**
 * README example: reads the parts of an IBAN, then builds one from country + parts and fills its national checks.
 */
public class IBANExample {

    public static void main(String[] args) {
        IBAN read = new CZIBAN(IBANPattern.CZ, "CZ6508000000192000145399");
        System.out.println("bank " + read.getBankCode() + ", account " + read.getAccountNumber() + ", national check "
                + read.getNationalCheckDigits());
        IBAN built = new MCIBAN("MC", "MC58112220000101234567890");
        System.out.println("built " + built);
        built.fillNationalChecks("30");
        System.out.println("filled " + built);
    }
}
