package org.talend.trr.runtime.function;

import org.talend.maplang.el.interpreter.impl.function.ExprLangFunctions;

/**
 * Class loader of the expression functions of rules: a function class of this package overrides
 * (or adds to) the built-in function of the same name; other classes come from the parent.
 */
public class OverriddenFunctionClassLoader extends ClassLoader {

    public OverriddenFunctionClassLoader() {
        super(OverriddenFunctionClassLoader.class.getClassLoader());
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(ExprLangFunctions.BUILTIN_PACKAGE)) {
            String ruleFunction = getClass().getPackage().getName() + '.'
                    + name.substring(ExprLangFunctions.BUILTIN_PACKAGE.length());
            try {
                return super.loadClass(ruleFunction, resolve);
            } catch (ClassNotFoundException e) {
                // not overridden: the built-in one
            }
        }
        return super.loadClass(name, resolve);
    }
}
