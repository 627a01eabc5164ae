/*
 * Builds readable syntax-error text from parse exception details and the parsing context.
 * Subclasses supply getMessage, which turns a key and arguments into text. The message is an
 * optional location part, then either the invalid token or the last characters read, then the list
 * of expected tokens. Each expected token is translated through getMessage using its lower-case
 * name.
 */
package org.talend.maplang.el.parser.internal;

import java.util.ArrayList;
import java.util.List;

import org.talend.maplang.el.parser.ExprLangConstants;
import org.talend.maplang.el.parser.Location;
import org.talend.maplang.el.parser.ParserErrorMessageProvider;

/**
 * EL parsing error message provider.</br>
 * 
 */
@SuppressWarnings("nls")
public abstract class DefaultParserErrorMessageProvider implements ParserErrorMessageProvider {

	protected static final String BOOLEAN_LITERAL = "BOOLEAN_LITERAL";
	protected static final String NULL_LITERAL = "NULL_LITERAL";
	protected static final String FUNCTION_CALL = "FUNCTION_CALL";

	protected static final String KEYWORD_PREFIX = "KEYWORD_";

	protected static final String LITERAL = "LITERAL";
	protected static final String HPATH = "HPATH";
	protected static final String EOF = ExprLangConstants.TokenType.EOF.name();

	protected static final String SPACE = " ";
	protected static final String COMMA = ",";
	protected static final String NEW_LINE = "\n";

	protected abstract String getMessage(String key, Object... args);

	@Override
	public String getErrorMessage(ParseExceptionDetails exceptionDetails, ParsingContext parsingContext,
			String invalidExpression) {
		return buildErrorMessage(exceptionDetails, parsingContext, invalidExpression);
	}

	protected String buildErrorMessage(ParseExceptionDetails exceptionDetails, ParsingContext parsingContext,
			String invalidExpression) {
		StringBuilder buf = new StringBuilder();

		// When there is neither an offending token nor an expected-token list, only the generic
		// parsingError message is produced.
		if (!exceptionDetails.hasToken() && !exceptionDetails.hasExpectedTokens()) {
			buf.append(getMessage("parsingError", exceptionDetails.getMessage()));
		} else {
			final Location location = exceptionDetails.getLastLocation();

			// The location part is skipped when the location is missing or invalid. If the
			// expected list is empty as well, the result is an empty string.
			if (location != null && location.isValid()) {
				buf.append(getMessage("errorLocation", location.getLine(), location.getColumn()));
				buf.append(SPACE);

				if (exceptionDetails.isInvalidToken()) {
					buf.append(getMessage("invalidToken", exceptionDetails.getTokenImage()));
				} else if (invalidExpression != null) {
					// The invalid expression is null-checked because extract needs the source text
					// to cut out the characters read before the error.
					String lastValidReadCharacters = extract(invalidExpression, location);
					buf.append(getMessage("lastValidReadCharacters", lastValidReadCharacters));
				}

				buf.append(SPACE);
			}

			List<String> expectedTokens = getExpectedTokens(exceptionDetails, parsingContext);
			if (!expectedTokens.isEmpty()) {
				StringBuilder tokenBuf = new StringBuilder();
				appendExpectedTokens(tokenBuf, expectedTokens);
				buf.append(getMessage("expectedTokens", tokenBuf.toString()));
			}
		}

		return buf.toString();
	}

	protected List<String> getExpectedTokens(ParseExceptionDetails exceptionDetails,
			ParsingContext parsingContext) {
		// Starts from a copy of the reported expected tokens and adds synthetic entries derived
		// from them.
		List<String> result = new ArrayList<>();
		boolean expectLiteral = false;
		boolean expectHPath = false;
		boolean expectEOF = false;

		List<String> expectedTokens = exceptionDetails.getExpectedTokens();

		if (expectedTokens != null) {
			for (String expectedToken : expectedTokens) {
				result.add(expectedToken);

				if (isLiteral(expectedToken)) {
					expectLiteral = true;
				}
				if (isHPath(expectedToken)) {
					expectHPath = true;
				}
				if (isEndOfExpr(expectedToken)) {
					expectEOF = true;
				}
			}

			// Any expected literal also allows the boolean and null literals, which are appended
			// after the reported ones.
			if (expectLiteral) {
				result.add(BOOLEAN_LITERAL);
				result.add(NULL_LITERAL);
			}
			// A function call is listed only when both a path and a literal are allowed.
			if (expectHPath && expectLiteral) {
				result.add(FUNCTION_CALL);
			}

			// A lone expected HPATH while keywords are pending is replaced entirely by those
			// keywords.
			if (expectHPath && expectedTokens.size() == 1 && parsingContext.isExpectingKeyword()) {
				addExpectedKeywords(parsingContext, result, true, false);
			}
			// A lone expected EOF while keywords are pending keeps EOF and puts the keywords in
			// front of it.
			if (expectEOF && expectedTokens.size() == 1 && parsingContext.isExpectingKeyword()) {
				addExpectedKeywords(parsingContext, result, false, true);
			}
		}
		return result;

	}

	protected void addExpectedKeywords(ParsingContext parsingContext, List<String> result,
			boolean clear, boolean insert) {
		if (clear) {
			result.clear();
		}
		List<String> expectedKeywords = parsingContext.getExpectedKeywords();
		for (String expectedKeyword : expectedKeywords) {
			if (insert) {
				// Each insert goes to index 0, so keywords end up in reverse list order. For
				// keywords [a, b] and list [EOF], the result is [KEYWORD_b, KEYWORD_a, EOF].
				result.add(0, KEYWORD_PREFIX + expectedKeyword);
			} else {
				result.add(KEYWORD_PREFIX + expectedKeyword);
			}
		}
	}

	protected boolean isHPath(String tokenType) {
		return HPATH.equals(tokenType);
	}

	protected boolean isLiteral(String tokenType) {
		// Matches any token type ending in LITERAL, which includes the BOOLEAN_LITERAL and
		// NULL_LITERAL names.
		return tokenType.endsWith(LITERAL);
	}

	protected boolean isEndOfExpr(String tokenType) {
		return EOF.equals(tokenType);
	}

	/**
	 * Line and column are 1-based. The result is the previous line, if any, a space, then the
	 * current line up to the column before the error.
	 */
	protected String extract(String expression, Location location) {
		int lineIndex = location.getLine();
		int colIndex = location.getColumn();
		// The -1 limit keeps trailing empty lines, so a location just after a final newline still
		// has a line to index.
		String[] exprLines = expression.split(NEW_LINE, -1);

		StringBuilder buf = new StringBuilder();

		if (lineIndex > 1) {
			buf.append(exprLines[lineIndex - 2]);
			buf.append(SPACE);
		}
		buf.append(exprLines[lineIndex - 1].substring(0, colIndex - 1));
		return buf.toString();
	}

	protected boolean isValidLocation(int[] location) {
		// A location here is a two-element array, and both entries must be zero or more.
		return (location[0] >= 0 && location[1] >= 0);
	}

	protected void commaSpace(StringBuilder buf) {
		buf.append(COMMA);
		buf.append(SPACE);
	}

	protected void appendExpectedTokens(StringBuilder buf, List<String> tokens) {
		boolean first = true;
		for (String token : tokens) {
			if (!first) {
				commaSpace(buf);
			}
			// Message keys are the token names in lower case, for example HPATH looks up hpath and
			// KEYWORD_x looks up keyword_x. Entries are separated by comma and space.
			buf.append(getMessage(token.toLowerCase()));
			first = false;
		}
	}

}
