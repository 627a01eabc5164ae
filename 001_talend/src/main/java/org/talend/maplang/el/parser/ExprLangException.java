package org.talend.maplang.el.parser;

/**
 * Exception for expression-language errors. None of its constructors takes a Location, so a
 * location can only be added through setLocation.
 */
public class ExprLangException extends DSLException {

	private static final long serialVersionUID = 1L;

	public ExprLangException() {
	}

	public ExprLangException(String msg, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(msg, cause, enableSuppression, writableStackTrace);
	}

	public ExprLangException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public ExprLangException(String msg) {
		super(msg);
	}

	public ExprLangException(Throwable cause) {
		super(cause);
	}
}
