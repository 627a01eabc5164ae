package org.talend.maplang.el.parser;

import java.util.ArrayList;
import java.util.List;

import org.talend.maplang.el.parser.ExprLangConstants.TokenType;

/**
 * A syntax error: the token met where none of the expected token types could follow.
 */
public class ParseException extends Exception {

	private static final long serialVersionUID = 1L;

	/** The offending token, may be null. */
	private final transient Token token;

	/** The token read before the offending one, may be null. */
	private final transient Token lastToken;

	private final List<String> expectedTokens = new ArrayList<>();

	public ParseException(String message) {
		super(message);
		this.token = null;
		this.lastToken = null;
	}

	public ParseException(Token token, Token lastToken, List<?> expected) {
		super(Messages.getMessage("ParseException.unexpectedToken", //$NON-NLS-1$
				token.getType() == TokenType.EOF ? TokenType.EOF.name() : addEscapes(token.getImage()),
				token.getBeginLine(), token.getBeginColumn(), expected));
		this.token = token;
		this.lastToken = lastToken;
		for (Object type : expected) {
			expectedTokens.add(type.toString());
		}
	}

	public Token getToken() {
		return token;
	}

	public Token getLastToken() {
		return lastToken;
	}

	public List<String> getExpectedTokens() {
		return expectedTokens;
	}

	/**
	 * Replaces the characters that would garble a message (control characters, quotes, backslash)
	 * by their Java escape sequence.
	 */
	public static String addEscapes(String str) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			char ch = str.charAt(i);
			switch (ch) {
			case '\b':
				buf.append("\\b"); //$NON-NLS-1$
				break;
			case '\t':
				buf.append("\\t"); //$NON-NLS-1$
				break;
			case '\n':
				buf.append("\\n"); //$NON-NLS-1$
				break;
			case '\f':
				buf.append("\\f"); //$NON-NLS-1$
				break;
			case '\r':
				buf.append("\\r"); //$NON-NLS-1$
				break;
			case '\"':
				buf.append("\\\""); //$NON-NLS-1$
				break;
			case '\'':
				buf.append("\\\'"); //$NON-NLS-1$
				break;
			case '\\':
				buf.append("\\\\"); //$NON-NLS-1$
				break;
			default:
				if (ch < 0x20 || ch > 0x7e) {
					String s = "0000" + Integer.toString(ch, 16); //$NON-NLS-1$
					buf.append("\\u").append(s.substring(s.length() - 4)); //$NON-NLS-1$
				} else {
					buf.append(ch);
				}
			}
		}
		return buf.toString();
	}
}
