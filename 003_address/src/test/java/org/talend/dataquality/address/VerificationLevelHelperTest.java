/*
 * Checks that the level lists of LoqateProvider and MelissaDataProvider map result codes to level
 * names through VerificationLevelHelper.getVerifyLevelResult.
 */
package org.talend.dataquality.address;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.talend.dataquality.address.loqate.LoqateProvider;
import org.talend.dataquality.address.melissaData.MelissaDataProvider;

public class VerificationLevelHelperTest {

    private static String level(List<VerificationLevelHelper.MatchVerifyLevel> levels, String codes) throws Exception {
        // The codes are split on commas, so several codes can be matched together, as "GS05,AV25"
        // is.
        return VerificationLevelHelper.getVerifyLevelResult(codes.split(","), levels);
    }

    @Test
    public void levelFilesMapCodesInOrder() throws Exception {
        List<VerificationLevelHelper.MatchVerifyLevel> loqate = new LoqateProvider().getMatchVerifyLevelList();
        assertEquals("Verified", level(loqate, "V55-I55-P6-100"));
        assertEquals("PartiallyVerified", level(loqate, "V22-I22-P2-060"));
        assertEquals("Unverified", level(loqate, "U00-I00-P0-000"));
        assertEquals("Conflict", level(loqate, "C33-I33-P4-050"));

        List<VerificationLevelHelper.MatchVerifyLevel> melissa = new MelissaDataProvider().getMatchVerifyLevelList();
        assertEquals("Verified", level(melissa, "GS05,AV25"));
        assertEquals("PartiallyVerified", level(melissa, "AV13"));
        assertEquals("Conflict", level(melissa, "AE03"));
        // A code that matches no level gives the empty string, not null.
        assertEquals("", level(melissa, "GS01"));
    }
}
