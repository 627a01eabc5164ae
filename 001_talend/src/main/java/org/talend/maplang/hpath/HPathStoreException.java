package org.talend.maplang.hpath;

/**
 * An hpath that cannot be read or written in a store.
 */
public class HPathStoreException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public HPathStoreException(String msg) {
        super(msg);
    }
}
