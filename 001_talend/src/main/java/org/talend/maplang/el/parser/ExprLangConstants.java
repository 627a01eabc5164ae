package org.talend.maplang.el.parser;

/**
 * Token kinds and lexical states of the expression language. A token type's ordinal is the kind
 * number the lexer matches; the kinds with no token of their own (parts of other tokens, white
 * space and comments) keep their place in the order.
 */
public interface ExprLangConstants {

	enum TokenType {
		EOF, // 0
		DIVIDE, // 1 "/"
		MINUS, // 2 "-"
		MULTIPLY, // 3 "*"
		PLUS, // 4 "+"
		MODULO, // 5 "%"
		LPAREN, // 6 "("
		RPAREN, // 7 ")"
		LBRACE, // 8 "{"
		RBRACE, // 9 "}"
		LBRACKET, // 10, part of an hpath
		RBRACKET, // 11, part of an hpath
		COLON, // 12 ":"
		COMMA, // 13 ","
		UNDERSCORE, // 14 "_"
		BACKSLASH, // 15, part of an hpath
		DOT, // 16 "."
		DOUBLE_DOT, // 17 ".."
		SEMICOLON, // 18 ";"
		AT, // 19 "@"
		AMPERSAND, // 20 "&"
		HASH, // 21 "#"
		LOWER_THAN, // 22 "<"
		GREATER_THAN, // 23 ">"
		LOWER_OR_EQUAL, // 24 "<="
		GREATER_OR_EQUAL, // 25 ">="
		ASSIGN, // 26 "="
		EQUAL, // 27 "=="
		NOT_EQUAL, // 28 "!="
		NOT, // 29 "!"
		OR, // 30 "||"
		AND, // 31 "&&"
		DIGITS, // 32, part of a number
		HEX_DIGITS, // 33, part of a number
		EXPONENT, // 34, part of a number
		ESCAPE, // 35, part of a string
		PATH_CHAR, // 36, part of an hpath
		INTEGER_LITERAL, // 37
		LONG_LITERAL, // 38
		DECIMAL_LITERAL, // 39
		DOUBLE_LITERAL, // 40
		FLOAT_LITERAL, // 41
		BYTES_LITERAL, // 42 "0x..."
		SIGN, // 43, part of a number
		FLOAT_SUFFIX, // 44, part of a number
		DOUBLE_SUFFIX, // 45, part of a number
		LONG_SUFFIX, // 46, part of a number
		QUOTE, // 47, part of a string
		STRING_LITERAL, // 48
		VARIABLE, // 49 "$name"
		HPATH, // 50 "a.b", "a[0].b"
		PATH_SEGMENT, // 51, part of an hpath
		PATH_INDEX, // 52, part of an hpath
		PATH_START, // 53, part of an hpath
		SPACE, // 54
		TAB, // 55
		CARRIAGE_RETURN, // 56
		LINE_FEED, // 57
		SINGLE_LINE_COMMENT, // 58
		SINGLE_LINE_COMMENT_AT_END, // 59
		BLOCK_COMMENT_START, // 60
		BLOCK_COMMENT_END, // 61
		BLOCK_COMMENT_CONTENT, // 62
		INVALID // characters no token matches
	}

	enum LexicalState {
		MAPLANG, BLOCK_COMMENT_STATE
	}
}
