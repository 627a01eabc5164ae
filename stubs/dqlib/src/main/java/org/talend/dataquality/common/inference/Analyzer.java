// Stand-in for the Talend DQ common library's Analyzer contract (org.talend.dataquality.common.inference).
package org.talend.dataquality.common.inference;

import java.io.Serializable;

/**
 * An analyzer over rows of a data set: initialised before use, closed after.
 */
public interface Analyzer<T> extends Serializable, AutoCloseable {

    void init();
}
