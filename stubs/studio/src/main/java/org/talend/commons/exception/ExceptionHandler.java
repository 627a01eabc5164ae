// Stand-in for the studio's ExceptionHandler (org.talend.commons): logs what the studio would report.
package org.talend.commons.exception;

import java.util.logging.Level;
import java.util.logging.Logger;

public final class ExceptionHandler {

    private static final Logger LOG = Logger.getLogger(ExceptionHandler.class.getName());

    private ExceptionHandler() {
    }

    public static void process(Throwable ex) {
        LOG.log(Level.SEVERE, ex.getMessage(), ex);
    }
}
