package org.talend.maplang.el.parser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The text read by the lexer, with line and column bookkeeping (both 1-based). A token spans from
 * the character returned by beginToken to the last character read.
 */
public class FileLineMap {

	private String inputSource;

	private final String content;

	private final int firstLine;

	private final int firstColumn;

	/** Offsets where each line starts. */
	private final List<Integer> lineStarts = new ArrayList<>();

	/** Offset of the next character to read. */
	private int pos;

	private int tokenBegin;

	public FileLineMap(String inputSource, CharSequence content, int line, int column) {
		this.inputSource = inputSource;
		this.content = content.toString();
		this.firstLine = line;
		this.firstColumn = column;
		lineStarts.add(0);
		for (int i = 0; i < this.content.length(); i++) {
			char c = this.content.charAt(i);
			if (c == '\n' || (c == '\r' && (i + 1 == this.content.length() || this.content.charAt(i + 1) != '\n'))) {
				lineStarts.add(i + 1);
			}
		}
	}

	public FileLineMap(String inputSource, Reader reader, int line, int column) {
		this(inputSource, readFully(reader), line, column);
	}

	private static String readFully(Reader reader) {
		StringBuilder buf = new StringBuilder();
		char[] chars = new char[4096];
		try {
			for (int n; (n = reader.read(chars)) != -1;) {
				buf.append(chars, 0, n);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return buf.toString();
	}

	public void setInputSource(String inputSource) {
		this.inputSource = inputSource;
	}

	/** Marks the start of a token and reads its first character; -1 at the end of the input. */
	public int beginToken() {
		tokenBegin = pos;
		return readChar();
	}

	/** Reads the next code point; -1 at the end of the input. */
	public int readChar() {
		if (pos >= content.length()) {
			return -1;
		}
		int ch = content.codePointAt(pos);
		pos += Character.charCount(ch);
		return ch;
	}

	public void backup(int amount) {
		for (int i = 0; i < amount && pos > tokenBegin; i++) {
			pos -= Character.isLowSurrogate(content.charAt(pos - 1)) && pos - 2 >= tokenBegin ? 2 : 1;
		}
	}

	public void forward(int amount) {
		pos = Math.min(content.length(), pos + amount);
	}

	/** Places the stream on the character at the given line and column. */
	public void goTo(int line, int column) {
		pos = Math.min(content.length(), lineStarts.get(line - firstLine) + column - (line == firstLine ? firstColumn : 1));
	}

	public String getImage() {
		return content.substring(tokenBegin, pos);
	}

	public int getBeginLine() {
		return lineOf(tokenBegin);
	}

	public int getBeginColumn() {
		return columnOf(tokenBegin);
	}

	public int getEndLine() {
		return lineOf(Math.max(tokenBegin, pos - 1));
	}

	public int getEndColumn() {
		return columnOf(Math.max(tokenBegin, pos - 1));
	}

	private int lineIndex(int offset) {
		int index = 0;
		while (index + 1 < lineStarts.size() && lineStarts.get(index + 1) <= offset) {
			index++;
		}
		return index;
	}

	private int lineOf(int offset) {
		return firstLine + lineIndex(offset);
	}

	private int columnOf(int offset) {
		int index = lineIndex(offset);
		return offset - lineStarts.get(index) + (index == 0 ? firstColumn : 1);
	}
}
