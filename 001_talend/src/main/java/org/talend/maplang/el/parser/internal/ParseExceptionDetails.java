package org.talend.maplang.el.parser.internal;

import java.util.List;

import org.talend.maplang.el.parser.Location;

/**
 * These are the details of a failed parse, read by error message providers to build the syntax
 * error text.
 */
public interface ParseExceptionDetails {

	/**
	 * @return the error message
	 */
	String getMessage();

	/**
	 * @return true if the exception has an invalid or unexpected token
	 */
	boolean hasToken();

	/**
	 * @return true if the token is invalid
	 */
	boolean isInvalidToken();

	/**
	 * @return The invalid token text representation.
	 */
	String getTokenImage();

	/**
	 * @return The location of the last valid token.
	 */
	Location getLastLocation();

	/**
	 * @return true if expected tokens are defined
	 */
	boolean hasExpectedTokens();

	/**
	 * @return the expected tokens
	 */
	List<String> getExpectedTokens();

}
