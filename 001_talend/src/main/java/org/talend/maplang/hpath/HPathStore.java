package org.talend.maplang.hpath;

/**
 * Variable store keyed by name; unlike put and remove, get may throw an (unchecked)
 * HPathStoreException.
 */
public interface HPathStore {

    Object put(String var, Object result);

    Object get(String var) throws HPathStoreException;

    Object remove(String var);

    void clear();
    
    void mark();

    void reset();
    
}
