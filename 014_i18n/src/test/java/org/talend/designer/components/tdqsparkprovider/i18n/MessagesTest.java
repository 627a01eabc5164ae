package org.talend.designer.components.tdqsparkprovider.i18n;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MessagesTest {

    @Test
    public void readsItsBundleAndMarksAMissingKey() {
        // the class fails to initialize when its "messages" bundle is not on the classpath
        assertEquals("!tdqsparkprovider.none!", Messages.getString("tdqsparkprovider.none"));
        assertEquals("!tdqsparkprovider.none!", Messages.getString("tdqsparkprovider.none", "x"));
    }
}
