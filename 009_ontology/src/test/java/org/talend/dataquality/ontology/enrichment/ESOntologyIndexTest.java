/*
 * Checks ESOntologyIndex.cutText against fixed input and expected-output pairs.
 */
package org.talend.dataquality.ontology.enrichment;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Assert;
import org.junit.Test;
import org.talend.dataquality.ontology.index.ESOntologyIndex;

public class ESOntologyIndexTest {

    /**
     * Worked expectations: PrimaryGuestVIPStatus becomes Primary Guest VIP Status with VIP kept
     * whole, FULL_NAME becomes FULL NAME, and R&D is unchanged.
     */
    private static Map<String, String> EXPECTED_MAP = new LinkedHashMap<String, String>() {

        private static final long serialVersionUID = -6500100821171006116L;

        {
            put("UNDGCode", "UNDG Code");
            put("CustomerNEW", "Customer NEW");
            put("AuctionURI", "Auction URI");
            put("FULL_NAME", "FULL NAME");
            put("PrimaryGuestVIPStatus", "Primary Guest VIP Status");
            put("GmbH_bT_Talend", "GmbH bT Talend");
            put("R&D", "R&D");
            put("Shakespear&Cie", "Shakespear&Cie");
        }
    };

    @Test
    public void testCutText() {
        for (String input : EXPECTED_MAP.keySet()) {
            Assert.assertEquals(EXPECTED_MAP.get(input), ESOntologyIndex.cutText(input));
        }
    }
}
