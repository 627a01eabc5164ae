/*
 * Runtime exception for parse and model-building errors that can carry an optional parser
 * Location. While a location is set, getMessage puts a localized line and column prefix in front
 * of the plain message.
 */
package org.talend.maplang.el.parser;

/**
 * Exceptions raised during parsing of expressions / DSL and generation of DSL model.
 *
 */
@SuppressWarnings("nls")
public class DSLException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	/** Location of the parser if available. */
	private Location location = null;

	protected static final String SPACE = " ";
	protected static final String MSG_PTIES_PREFIX = "DSL.";

	public DSLException() {
	}

	public DSLException(String msg, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
		super(msg, cause, enableSuppression, writableStackTrace);
	}

	public DSLException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public DSLException(String msg) {
		super(msg);
	}

	public DSLException(String msg, Location location) {
		super(msg);
		this.location = location;
	}

	public DSLException(String msg, Location location, Throwable cause) {
		super(msg, cause);
		this.location = location;
	}

	public DSLException(Throwable cause) {
		super(cause);
	}

	/**
	 * @param location the location to set
	 */
	public void setLocation(Location location) {
		// The location can be set after construction, and getMessage reads it on each call, so the
		// prefix follows the latest value.
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

	@Override
	public String getMessage() {
		// With no location the plain message is returned unchanged.
		if (location == null) {
			return super.getMessage();
		} else {
			return getErrorLocationMessage(super.getMessage());
		}
	}

	protected String getErrorLocationMessage(String exceptionMsg) {
		StringBuilder buf = new StringBuilder();

		// The prefix is looked up under the key DSL.errorLocation with line and column, then
		// joined to the original message by one space.
		buf.append(Messages.getMessage("DSL.errorLocation", location.getLine(), location.getColumn()));
		buf.append(SPACE);
		buf.append(exceptionMsg);
		return buf.toString();
	}
}
