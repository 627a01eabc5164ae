package org.talend.maplang.el.parser;

import org.talend.maplang.el.parser.ExprLangConstants.TokenType;

/**
 * A run of characters that no token of the language matches.
 */
public class InvalidToken extends Token {

	public InvalidToken(String image, String inputSource) {
		super(TokenType.INVALID, image, inputSource);
	}
}
