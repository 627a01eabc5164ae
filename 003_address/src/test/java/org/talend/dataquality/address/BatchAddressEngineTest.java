/*
 * Exercises BatchAddressEngine against the StandIns server on the "MELISSA_DATA" and "LOQATE"
 * batch paths, and also the input-file helper of the LOQATE batch. Each engine test builds
 * AddressObjects with StandIns.address and hands them to StandIns.verifyAll, which queues them,
 * finalizes the engine and drains it. The tests then assert on the returned list by index, so
 * results are expected in input order. The @BeforeClass hook touches StandIns.SERVER so the server
 * is started and the URL properties are set before any engine is built.
 */
package org.talend.dataquality.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.talend.dataquality.address.StandIns.address;
import static org.talend.dataquality.address.StandIns.config;
import static org.talend.dataquality.address.StandIns.verifyAll;

import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.talend.dataquality.address.api.AddressApiException;
import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.EngineConfig;
import org.talend.dataquality.address.api.batch.BatchAddressEngine;
import org.talend.dataquality.address.loqate.batch.BatchLoqateAPIInputFileColumns;
import org.talend.dataquality.address.loqate.batch.BatchLoqateFileHelper;

import standin.address.StandInServer;

public class BatchAddressEngineTest {

    @BeforeClass
    public static void startStandIns() {
        // Reading SERVER forces StandIns to initialize, which starts the server once per JVM; the
        // returned URL itself is unused.
        StandIns.SERVER.getURL();
    }

    @Test
    public void melissaPostsBatchesOfSeveralRecords() throws Exception {
        EngineConfig config = config();
        // With three addresses and a batch size of 2, the expected results span more than one
        // batch, so the assertions check that batches are joined back in input order.
        config.setBatchSize(2);
        List<AddressObject> results = verifyAll("MELISSA_DATA", config,
                address("1600 Amphitheatre Parkway", "Mountain View", "US"), address("Downing Street", "London", "GB"),
                address("1 Main Street", "Springfield", "US"));
        assertEquals(3, results.size());
        assertEquals("Verified", results.get(0).getVerificationLevel());
        assertEquals("Mountain View", results.get(0).getLocality());
        assertEquals("PartiallyVerified", results.get(1).getVerificationLevel());
        // The third record checks both the raw code and the level derived from it.
        assertEquals("AE05", results.get(2).getAddressVerificationCode());
        assertEquals("Ambiguous", results.get(2).getVerificationLevel());
    }

    @Test
    public void melissaSendsTheBatchAsUtf8() throws Exception {
        List<AddressObject> results = verifyAll("MELISSA_DATA", config(),
                address("1 Rue du Commerce", "Abidjan", "C\u00f4te d'Ivoire"));
        assertEquals(1, results.size());
        assertEquals("C\u00f4te d'Ivoire", results.get(0).getCountry());
    }

    @Test
    public void loqateUploadsConfirmsPollsAndReadsTheResultFile() throws Exception {
        // loqateBatchConfig is used instead of config() because it carries the batch account
        // settings; the second address holds embedded double quotes, which must survive the upload
        // file.
        List<AddressObject> results = verifyAll("LOQATE", StandIns.loqateBatchConfig(), address("10 Downing Street", "London", "GB"),
                address("5 Avenue \"Anatole\" France", "Paris", "FR"), address("9 Nowhere Lane", "Paris", "FR"));
        assertEquals(3, results.size());
        // IDs follow input positions: the first record gets "1", and the third's raw response
        // begins with "3".
        assertEquals("1", results.get(0).getResultColumn("ID"));
        assertEquals("Verified", results.get(0).getVerificationLevel());
        assertEquals("10 Downing Street<BR>London ENG SW1A 2AA<BR>United Kingdom", results.get(0).getFormattedAddress());
        assertEquals("Verified", results.get(1).getVerificationLevel());
        assertEquals("48.8584", results.get(1).getLatitude());
        assertEquals("Unverified", results.get(2).getVerificationLevel());
        assertTrue(results.get(2).getRawResponse().startsWith("3\tU00"));
    }

    @Test
    public void loqateRefusedLoginFails() throws Exception {
        EngineConfig config = config();
        // The username is right and only the password is wrong, so the failure must come from the
        // login itself.
        config.getLoqateBatchParameters().setUsername(StandInServer.USER);
        config.getLoqateBatchParameters().setPassword("wrong");
        try {
            new BatchAddressEngine("LOQATE", config);
            // Reached only if the constructor did not throw, since the login is expected to fail
            // while the engine is being built, before any address is sent.
            fail();
        } catch (AddressApiException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("Wrong username or password"));
        }
    }

    @Test
    public void loqateInputColumnFilesLabelEveryColumn() throws Exception {
        BatchLoqateAPIInputFileColumns row = new BatchLoqateAPIInputFileColumns();
        row.setOrganization("Acme");
        row.setCountry("FR");
        // Files are written under a prefix inside a fresh temporary directory, so runs do not
        // collide.
        String prefix = Files.createTempDirectory("loqate").resolve("input").toString();
        List<String> files = BatchLoqateFileHelper.writeRecord2MoreFiles(Arrays.asList(row), prefix, 10);
        List<String[]> lines = BatchLoqateFileHelper.readFromOutputFile(files.get(0), true);
        // Equal lengths mean every value column has a header label.
        assertEquals(lines.get(1).length, lines.get(0).length);
        // Finds the column that holds "Acme" in the data row and checks that the header above it
        // is Organization; Country is checked the same way.
        assertEquals("Organization", lines.get(0)[Arrays.asList(lines.get(1)).indexOf("Acme")]);
        assertEquals("Country", lines.get(0)[Arrays.asList(lines.get(1)).indexOf("FR")]);
    }
}
