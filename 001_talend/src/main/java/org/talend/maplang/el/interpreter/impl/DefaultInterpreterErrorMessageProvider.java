package org.talend.maplang.el.interpreter.impl;

import org.talend.maplang.el.interpreter.api.InterpreterErrorMessageProvider;

/**
 * The error message provider used when none is set: messages come from the interpreter bundle.
 */
public class DefaultInterpreterErrorMessageProvider implements InterpreterErrorMessageProvider {
}
