package org.talend.maplang.el.parser;

import org.talend.maplang.el.parser.ExprLangConstants.TokenType;

/**
 * A token read by the lexer: its type, its text and its place in the input (1-based lines and
 * columns, end inclusive).
 */
public class Token {

	private TokenType type;

	private String image;

	private String inputSource;

	private int beginLine;

	private int beginColumn;

	private int endLine;

	private int endColumn;

	private boolean unparsed;

	/** The next token in the input, set by the lexer. */
	private Token nextToken;

	/** The next token read by the parser. */
	private Token next;

	private Token previousToken;

	public Token(TokenType type, String image, String inputSource) {
		this.type = type;
		this.image = image;
		this.inputSource = inputSource;
	}

	public static Token newToken(TokenType type, String image, ExprLangLexer lexer) {
		return new Token(type, image, lexer.getInputSource());
	}

	public TokenType getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getInputSource() {
		return inputSource;
	}

	public int getBeginLine() {
		return beginLine;
	}

	public void setBeginLine(int beginLine) {
		this.beginLine = beginLine;
	}

	public int getBeginColumn() {
		return beginColumn;
	}

	public void setBeginColumn(int beginColumn) {
		this.beginColumn = beginColumn;
	}

	public int getEndLine() {
		return endLine;
	}

	public void setEndLine(int endLine) {
		this.endLine = endLine;
	}

	public int getEndColumn() {
		return endColumn;
	}

	public void setEndColumn(int endColumn) {
		this.endColumn = endColumn;
	}

	public void setUnparsed(boolean unparsed) {
		this.unparsed = unparsed;
	}

	public void setNext(Token next) {
		this.next = next;
	}

	public void setNextToken(Token nextToken) {
		this.nextToken = nextToken;
	}

	public void setPreviousToken(Token previousToken) {
		this.previousToken = previousToken;
	}

	public Location getLocation() {
		return new Location(beginLine, beginColumn);
	}

	@Override
	public String toString() {
		return image;
	}
}
