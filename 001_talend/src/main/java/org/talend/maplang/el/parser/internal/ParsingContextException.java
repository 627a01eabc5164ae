/*
 * Raised by the parsing context for a missing or unexpected keyword. Its constructors mirror the
 * plain DSLException ones and take no Location.
 */
package org.talend.maplang.el.parser.internal;

import org.talend.maplang.el.parser.DSLException;

/**
 * Exception raised when the parsing context finds a missing or unexpected keyword.
 * 
 */
public class ParsingContextException extends DSLException {

	private static final long serialVersionUID = 1L;

	public ParsingContextException() {
	}

	public ParsingContextException(String msg, Throwable cause, boolean enableSuppression,
			boolean writableStackTrace) {
		super(msg, cause, enableSuppression, writableStackTrace);
	}

	public ParsingContextException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ParsingContextException(String msg) {
		super(msg);
	}

	public ParsingContextException(Throwable cause) {
		super(cause);
	}
}
