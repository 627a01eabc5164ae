package org.talend.maplang.el.parser;

/**
 * A line and column (1-based) in a parsed text; -1 stands for an unknown position.
 */
public class Location {

	private final int line;

	private final int column;

	public Location(int line, int column) {
		this.line = line;
		this.column = column;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}

	public boolean isValid() {
		return line > 0 && column > 0;
	}

	@Override
	public String toString() {
		return "(" + line + ", " + column + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
