package org.talend.dataquality.address;

import java.util.Arrays;
import java.util.List;

import org.talend.dataquality.address.api.AddressObject;
import org.talend.dataquality.address.api.EngineConfig;
import org.talend.qas.QASClientOnDemand;

/**
 * Starts the address stand-ins and verifies one address with a provider:
 * {@code PROVIDER [address] [locality] [country]}, PROVIDER being GOOGLE, LOQATE, LOQATE_V2, MELISSA_DATA, QAS,
 * or BATCH_LOQATE / BATCH_MELISSA_DATA for the batch engines.
 */
public final class AddressExample {

    private AddressExample() {
    }

    public static void main(String[] args) throws Exception {
        List<String> input = Arrays.asList(Arrays.copyOf(args, 4));
        String provider = input.get(0);
        AddressObject addressObject = StandIns.address(input.get(1) == null ? "10 Downing Street" : input.get(1),
                input.get(2) == null ? "London" : input.get(2), input.get(3) == null ? "GB" : input.get(3));
        try {
            EngineConfig config = StandIns.config();
            config.setProcessingMode("v+g");
            config.setQasClientOnDemand(new QASClientOnDemand());
            System.out.println("Stand-ins on " + StandIns.SERVER.getURL());
            if ("BATCH_LOQATE".equals(provider)) {
                System.out.println(StandIns.verifyAll("LOQATE", StandIns.loqateBatchConfig(), addressObject));
            } else if ("BATCH_MELISSA_DATA".equals(provider)) {
                System.out.println(StandIns.verifyAll("MELISSA_DATA", config, addressObject));
            } else {
                System.out.println(StandIns.verify(provider, config, addressObject));
            }
        } finally {
            // stopped whatever the outcome, so that a failed run ends with its error
            StandIns.SERVER.stop();
        }
    }
}
