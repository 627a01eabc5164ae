package org.talend.maplang.el.interpreter.api;

import org.talend.maplang.hpath.DefaultHPathStore;
import org.talend.maplang.hpath.HPathStore;

/**
 * What an interpreter runs with: the store of variables and hpaths, the class loader of extension
 * functions, and whether (and through which class loader) expressions may call Java.
 */
public class ExprLangContext {

    private HPathStore store = new DefaultHPathStore();

    private ClassLoader extensionsClassLoader = ExprLangContext.class.getClassLoader();

    private ClassLoader javaClassLoader = ExprLangContext.class.getClassLoader();

    private boolean javaCallAllowed;

    public HPathStore getStore() {
        return store;
    }

    public void setStore(HPathStore store) {
        this.store = store;
    }

    public ClassLoader getExtensionsClassLoader() {
        return extensionsClassLoader;
    }

    /**
     * @param extensionsClassLoader the class loader through which function classes are found
     */
    public void setExtensionsClassLoader(ClassLoader extensionsClassLoader) {
        this.extensionsClassLoader = extensionsClassLoader;
    }

    public ClassLoader getJavaClassLoader() {
        return javaClassLoader;
    }

    public void setJavaClassLoader(ClassLoader javaClassLoader) {
        this.javaClassLoader = javaClassLoader;
    }

    public boolean isJavaCallAllowed() {
        return javaCallAllowed;
    }

    public void setJavaCallAllowed(boolean javaCallAllowed) {
        this.javaCallAllowed = javaCallAllowed;
    }
}
