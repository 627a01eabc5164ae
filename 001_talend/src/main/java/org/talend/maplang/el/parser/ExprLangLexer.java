/*
 * Turns a character sequence or Reader into a doubly linked stream of tokens by simulating a
 * nondeterministic automaton for the current lexical state, MAPLANG or BLOCK_COMMENT_STATE.
 * getNextToken calls nextToken, which starts a token on the FileLineMap, runs that state's moveNfa
 * method to find the longest match and its lowest kind, backs the stream up to the end of the
 * match, then builds a token, skips the match, or collects an unmatched character. Each automaton
 * state is a static function held in a table that is filled once at class load. Scan progress
 * lives in unsynchronized instance fields shared by these methods.
 */
package org.talend.maplang.el.parser;

import java.io.Reader;
import java.util.BitSet;
import java.util.function.ToIntBiFunction;
import java.util.logging.Logger;

/** Token Manager. */
@SuppressWarnings("unused")
public class ExprLangLexer implements ExprLangConstants {

	/** Logger */
	private static final Logger LOGGER = Logger.getLogger("ExprLangParser");

	/** Debug output. */
	private boolean trace_enabled = false;

	/**
	 * Character source and position tracker for every scan; it is assigned only by the
	 * constructors in this class, so setInputSource, backup and reset act on the same instance
	 * nextToken reads from.
	 */
	FileLineMap input_stream;

	public String getInputSource() {
		return inputSource;
	}

	/**
	 * Updates both the name used when handleInvalidChar creates an InvalidToken and the name held
	 * by input_stream, so both report the same source.
	 */
	public void setInputSource(String inputSource) {
		this.inputSource = inputSource;
		input_stream.setInputSource(inputSource);
	}

	/**
	 * Constructor.
	 */
	public ExprLangLexer(CharSequence chars) {
		this("input", chars);
	}

	/**
	 * Constructor.
	 */
	public ExprLangLexer(String inputSource, CharSequence chars) {
		this(inputSource, chars, LexicalState.MAPLANG, 1, 1);
	}

	/**
	 * Constructor.
	 */
	public ExprLangLexer(String inputSource, CharSequence chars, LexicalState lexState, int line, int column) {
		// inputSource is stored first and FileLineMap is built with the same name; switchTo then
		// changes state only if lexState differs from the MAPLANG field initializer, and otherwise
		// does nothing.
		this.inputSource = inputSource;
		input_stream = new FileLineMap(inputSource, chars, line, column);
		switchTo(lexState);
	}

	/**
	 * Constructor.
	 */
	public ExprLangLexer(Reader reader) {
		// Reader variant of the single-argument constructor, with the same default name.
		this("input", reader);
	}

	/**
	 * Constructor.
	 */
	public ExprLangLexer(String inputSource, Reader reader) {
		this(inputSource, reader, LexicalState.MAPLANG, 1, 1);
	}

	/**
	 * Constructor.
	 */
	public ExprLangLexer(String inputSource, Reader reader, LexicalState lexState, int line, int column) {

		// Same setup as the CharSequence constructor, except that FileLineMap pulls characters
		// from the Reader.
		this.inputSource = inputSource;
		input_stream = new FileLineMap(inputSource, reader, line, column);
		switchTo(lexState);
	}

	/**
	 * Passes the step-back request straight to input_stream; nextToken uses the same call to give
	 * back characters read past the longest match.
	 */
	public final void backup(int amount) {
		input_stream.backup(amount);
	}

	/**
	 * Chooses which automaton nextToken runs; it is changed by switchTo, by instantiateToken
	 * through newLexicalStates, and by direct assignment when a skipped match has a table entry.
	 */
	LexicalState lexicalState = LexicalState.MAPLANG;

	/**
	 * Switches to the lexical state bound to the given token type, if any.
	 */
	boolean doLexicalStateSwitch(int tokenType) {
		// tokenType must be below 63, the length of newLexicalStates, or the lookup throws
		// ArrayIndexOutOfBoundsException; a null entry keeps the current state and returns false.
		// Example: 60 switches to BLOCK_COMMENT_STATE and returns true unless that is already the
		// state.
		LexicalState newLexState = newLexicalStates[tokenType];
		if (newLexState != null) {
			return switchTo(newLexState);
		}

		return false;
	}

	/**
	 * Switches to the lexical state bound to the given token type, if any.
	 */
	boolean doLexicalStateSwitch(TokenType tokenType) {
		// Uses the enum ordinal as the kind index, so the declaration order of TokenType must line
		// up with the kind numbers used in the table.
		return doLexicalStateSwitch(tokenType.ordinal());
	}

	/**
	 * Indexed by matched kind: entries 0 to 59 and 62 are null, entry 60 enters
	 * BLOCK_COMMENT_STATE and entry 61 returns to MAPLANG. In MAPLANG "/" followed by "*" is
	 * accepted as kind 60, and in BLOCK_COMMENT_STATE "*" followed by "/" is accepted as kind 61,
	 * so these two entries move scanning into that state and back out.
	 */
	private static final LexicalState[] newLexicalStates = {
			null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null,
			null, null, null, null, null, null, null, null, null, null,
			// block comment start token.
			LexicalState.BLOCK_COMMENT_STATE,
			// block comment end token.
			LexicalState.MAPLANG,
			null, };

	/**
	 * Collects a run of consecutive characters that no rule matched; handleInvalidChar creates it
	 * on the first such character and appends later ones, and getNextToken hands it out and clears
	 * it once a regular token or EOF follows.
	 */
	private InvalidToken invalidToken;

	/**
	 * Last token getNextToken returned through its regular path; the next regular token is linked
	 * behind it in both directions.
	 */
	private Token previousToken;

	/**
	 * Zero-based offset, within the current attempt, of the last character of the longest match
	 * found so far.
	 */
	private int matchedPos;

	/**
	 * Number of characters consumed by the current automaton run, counting the first one obtained
	 * from beginToken; charsRead minus matchedPos minus 1 is how many characters must be given
	 * back.
	 */
	private int charsRead;

	/**
	 * Kind of the longest match, or Integer.MAX_VALUE, which equals the 0x7fffffff the state
	 * functions return, when nothing has matched; among kinds accepted at the same length the
	 * lowest number wins.
	 */
	private int matchedKind;

	/**
	 * Per-character accumulator of the lowest kind returned by the active states; it is reset to
	 * 0x7fffffff after each recorded match so the next step starts clean.
	 */
	private int kind;

	/**
	 * Token produced by the current nextToken call; null until instantiateToken or
	 * handleInvalidChar sets it, so null after the match is processed means no token was built.
	 */
	private Token matchedToken;

	private TokenType matchedType;

	/**
	 * Returns true only when the state actually changes, and logs the change only when
	 * trace_enabled is set.
	 */
	public boolean switchTo(LexicalState lexState) {
		if (this.lexicalState != lexState) {
			if (trace_enabled) {
				LOGGER.info("Switching from lexical state " + this.lexicalState
						+ " to " + lexState);
			}
			this.lexicalState = lexState;
			return true;
		}

		return false;
	}

	/**
	 * Returns the next Token.
	 */
	public Token getNextToken() {
		Token token;
		// For every unmatched character nextToken returns the same InvalidToken object with a
		// longer image, so this loop folds a run such as "?^" into one token and stops at the
		// first regular token or EOF.
		do {
			token = nextToken();
		} while (token instanceof InvalidToken);

		// After a run of unmatched characters the collected InvalidToken is returned instead of
		// the token just read; that token is linked as its next token rather than returned by this
		// call, and previousToken stays unchanged.
		if (invalidToken != null) {
			invalidToken.setNextToken(token);
			token.setPreviousToken(invalidToken);
			Token it = invalidToken;
			// Cleared so the next unmatched character starts a fresh run.
			invalidToken = null;
			return it;
		}
		// Regular path: the token is linked behind the previous one in both directions; the very
		// first token gets a null previous token because previousToken starts out null.
		token.setPreviousToken(previousToken);
		if (previousToken != null) {
			previousToken.setNextToken(token);
		}
		previousToken = token;
		return token;
	}

	public static String addEscapes(String s) {
		// Escaping is done entirely by ParseException.addEscapes; nothing is added here.
		return ParseException.addEscapes(s);
	}

	/** Reset the token source. */
	void reset(Token t, LexicalState state) {
		// Moves the input to the end position of t and one character further, so scanning resumes
		// right after t; t must carry positions from this lexer's input.
		input_stream.goTo(t.getEndLine(), t.getEndColumn());
		input_stream.forward(1);
		// Drops both forward links of t, so tokens scanned after t before the reset no longer hang
		// off it; its previous-token link is kept.
		t.setNext(null);
		t.setNextToken(null);
		// A null state keeps the current lexical state, which is what the one-argument reset
		// relies on.
		if (state != null) {
			switchTo(state);
		}
	}

	/** Reset the token source. */
	void reset(Token t) {
		reset(t, null);
	}

	FileLineMap getFileLineMap() {
		// Returns the field itself, so anything done through it affects this lexer's next scan.
		return input_stream;
	}

	/**
	 * Source name given to InvalidToken and FileLineMap; every constructor overwrites this default
	 * with its own inputSource argument.
	 */
	private String inputSource = "input";

	/**
	 * Successor states produced while the current character is processed; cleared before each step
	 * and copied into currentStates at the start of the next.
	 */
	private BitSet nextStates = new BitSet();

	/**
	 * States active for the current character; the first step of a run holds only the start state.
	 */
	private BitSet currentStates = new BitSet();

	/**
	 * Bit i set means a match of kind i is turned into a Token by instantiateToken.
	 */
	private static final BitSet tokenSet = BitSet.valueOf(new long[] { 0x707e0ffff73ffL });

	/**
	 * Bit i set means a match of kind i is also built as a Token, and instantiateToken marks it
	 * unparsed.
	 */
	private static final BitSet specialSet = BitSet.valueOf(new long[] { 0x0L });

	/**
	 * Bit i set means a match of kind i is thrown away and nextToken starts over at the following
	 * character.
	 */
	private static final BitSet skipSet = BitSet.valueOf(new long[] { 0x7fc0000000000000L });

	/**
	 * Code point fed to the automaton: the first of an attempt comes from beginToken and later
	 * ones from readChar; -1 from beginToken means the input is exhausted.
	 */
	private int curChar;

	// Fill the NFA transition tables once per class.
	static {
		// Both tables are filled here once for the class, before any instance can call a moveNfa
		// method.
		NFA_FUNCTIONS_MAPLANG_init();
		NFA_FUNCTIONS_BLOCK_COMMENT_STATE_init();
	}

	private Token generateEOF() {
		// fillToken derives the token type from matchedKind, so kind 0 picks
		// TokenType.values()[0]; the matchedType assignment is not read by fillToken.
		this.matchedKind = 0;
		this.matchedType = TokenType.EOF;
		// Image and positions are whatever input_stream reports at end of input.
		Token eof = fillToken();
		tokenLexicalActions();
		return eof;
	}

	private Token nextToken() {

		// Cleared so a skipped match cannot leave the previous call's token behind.
		matchedToken = null;
		while (true) {
			// beginToken marks the start of a new token and returns its first code point.
			this.curChar = input_stream.beginToken();
			// End of input produces EOF in either lexical state, even inside BLOCK_COMMENT_STATE.
			if (this.curChar == -1) {
				return generateEOF();
			}

			// Each state resets the match bookkeeping before simulating its own automaton, so a
			// run that accepts nothing is recognized by matchedKind still being Integer.MAX_VALUE.
			switch (lexicalState) {
			case MAPLANG:
				this.matchedKind = Integer.MAX_VALUE;
				this.matchedType = null;
				matchedPos = 0;
				moveNfa_MAPLANG();
				break;
			case BLOCK_COMMENT_STATE:
				this.matchedKind = Integer.MAX_VALUE;
				this.matchedType = null;
				matchedPos = 0;
				moveNfa_BLOCK_COMMENT_STATE();
				break;
			}

			if (this.matchedKind != Integer.MAX_VALUE) {
				// Longest-match commit: give back every character read after the match. Example
				// "12+": the run reads '1', '2' and '+', so charsRead is 3; kind 37 was last
				// accepted at matchedPos 1, and backup(3 - 1 - 1) returns the '+' for the next
				// token.
				input_stream.backup(this.charsRead - this.matchedPos - 1);

				// Only kinds present in tokenSet or specialSet become Token objects; any other
				// kind leaves matchedToken null.
				if (tokenSet.get(this.matchedKind) || specialSet.get(this.matchedKind)) {
					instantiateToken();
				}
				tokenLexicalActions();
				if (this.matchedToken != null) {
					break;
				}
				else if (skipSet.get(this.matchedKind)) {
					if (newLexicalStates[this.matchedKind] != null) {
						lexicalState = newLexicalStates[this.matchedKind];
					}
					continue;
				}
			}
			else {
				// Nothing matched: only the first character of the attempt is kept, and it is
				// reread from the image because curChar now holds the last character the failed
				// run read. Example "|x": '|' only arms state 282, 'x' fails there, so charsRead
				// is 2, backup(1) returns the 'x', and curChar becomes '|' again.
				input_stream.backup(this.charsRead - 1);
				this.curChar = input_stream.getImage().codePointAt(0);
			}
			// Reached when neither a token was built nor the match was skipped.
			this.matchedToken = handleInvalidChar(this.curChar);
			break;
		}
		return this.matchedToken;
	}

	private InvalidToken handleInvalidChar(int ch) {
		// Begin and end positions of the new character both come from input_stream's end position
		// at this point.
		int line = input_stream.getEndLine();
		int column = input_stream.getEndColumn();
		// Built from the code point, so a supplementary character becomes its two UTF-16 chars
		// instead of being cut in half.
		String img = new String(new int[] { ch }, 0, 1);

		// The first character of a run creates the token and fixes its begin position; later
		// characters only extend the image and move the end position. Example "?^": both fail to
		// match in MAPLANG, giving one token with image "?^" that begins at '?' and ends at '^'.
		if (invalidToken == null) {
			invalidToken = new InvalidToken(img, inputSource);

			invalidToken.setBeginLine(line);

			invalidToken.setBeginColumn(column);
		}
		else {
			invalidToken.setImage(invalidToken.getImage() + img);
		}

		invalidToken.setEndLine(line);

		invalidToken.setEndColumn(column);

		return invalidToken;
	}

	private void instantiateToken() {
		// Builds the token for the committed match and applies its state switch at once, so the
		// next nextToken call already scans in the new state.
		this.matchedToken = fillToken();
		// Rereads the kind from the created token's type, so the state switch and the unparsed
		// flag follow what Token.newToken produced.
		this.matchedKind = this.matchedToken.getType().ordinal();
		if (newLexicalStates[this.matchedKind] != null) {
			switchTo(newLexicalStates[this.matchedKind]);
		}
		// The token is marked unparsed exactly when its kind's bit is set in specialSet.
		this.matchedToken.setUnparsed(specialSet.get(this.matchedKind));
	}

	private void tokenLexicalActions() {
		switch (this.matchedKind) {
		default:
			break;
		}
	}

	private Token fillToken() {

		// Called after the backup, so the image and the begin and end positions cover exactly the
		// matched characters.
		String curTokenImage = input_stream.getImage();

		int beginLine = input_stream.getBeginLine();

		int beginColumn = input_stream.getBeginColumn();

		int endLine = input_stream.getEndLine();

		int endColumn = input_stream.getEndColumn();

		// The type is TokenType.values()[matchedKind], so every kind the automata can report must
		// be a valid TokenType ordinal; the lexer itself is passed to the factory.
		Token t = Token.newToken(TokenType.values()[this.matchedKind], curTokenImage, this);

		t.setBeginLine(beginLine);

		t.setEndLine(endLine);

		t.setBeginColumn(beginColumn);

		t.setEndColumn(endColumn);

		return t;
	}

	/**
	 * Each NFA function is one automaton state: given a code point it sets successor state indices
	 * in nextStates and returns the lowest kind accepted on that character, or 0x7fffffff for
	 * none. In the COMPOSITE functions an early return stops all later tests, so branch order
	 * decides which transitions a character can take. Here '.' leads to state 24 and '[' to 465.
	 */
	static int NFA_COMPOSITE_MAPLANG_0(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(24);
			return kind;
		}
		if (curChar == 91) {
			nextStates.set(465);
		}
		return kind;
	}

	/**
	 * '-' or a digit moves to 404; only a digit also accepts kind 37 right away.
	 */
	static int NFA_COMPOSITE_MAPLANG_1(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 45) {
			nextStates.set(404);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(404);
			kind = Math.min(kind, 37);
		}
		return kind;
	}

	/**
	 * Digits loop here without accepting any kind.
	 */
	static int NFA_COMPOSITE_MAPLANG_2(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(2);
		}
		return kind;
	}

	static int NFA_COMPOSITE_MAPLANG_3(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 92)) {
			nextStates.set(100);
			return kind;
		}
		if (curChar == 46) {
			nextStates.set(24);
			return kind;
		}
		// Identifier-character test: below 64 it admits '#', '$' and '0' to '9'; from 64 it admits
		// '@' through 'Z', '_' and 'a' to 'z'. The same expression recurs in several states below.
		if ((curChar < 64 ? (curChar < 48 ? (curChar == 35 || curChar == 36)
				: curChar <= 57) : (curChar <= 90
						|| curChar == 95 || curChar >= 97
						&& curChar <= 122))) {
			nextStates.set(3);
			kind = Math.min(kind, 50);
			return kind;
		}
		if (curChar == 91) {
			nextStates.set(465);
		}
		return kind;
	}

	/**
	 * Digits loop here without accepting any kind.
	 */
	static int NFA_COMPOSITE_MAPLANG_4(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(4);
		}
		return kind;
	}

	/**
	 * '-' goes to 686 and a digit to 47, both of which lead into the decimal-number states.
	 */
	static int NFA_COMPOSITE_MAPLANG_5(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 45) {
			nextStates.set(686);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(47);
		}
		return kind;
	}

	/**
	 * A sign or a digit moves to 496, which only loops on digits.
	 */
	static int NFA_COMPOSITE_MAPLANG_6(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 43 || curChar == 45)) {
			nextStates.set(496);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(496);
		}
		return kind;
	}

	/**
	 * Exponent after 'e' on the float path: a digit goes to 36 and a sign to 678, which then needs
	 * a digit; only a later 'f' or 'F' in 36 accepts kind 41.
	 */
	static int NFA_COMPOSITE_MAPLANG_7(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(36);
			return kind;
		}
		if ((curChar == 43 || curChar == 45)) {
			nextStates.set(678);
		}
		return kind;
	}

	/**
	 * Reached after ']' in a name: '.' continues with another segment at 24 and '[' opens another
	 * index at 358.
	 */
	static int NFA_COMPOSITE_MAPLANG_8(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(24);
			return kind;
		}
		if (curChar == 91) {
			nextStates.set(358);
		}
		return kind;
	}

	/**
	 * Fraction digits after '.': digits loop, 'e' or 'E' starts an exponent at 7 and 'f' or 'F'
	 * accepts kind 41. No kind is accepted on a digit here, so "1.5" gets kind 39 through state
	 * 312 instead.
	 */
	static int NFA_COMPOSITE_MAPLANG_9(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(9);
			return kind;
		}
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(7);
			return kind;
		}
		if ((curChar == 70 || curChar == 102)) {
			kind = Math.min(kind, 41);
		}
		return kind;
	}

	static int NFA_COMPOSITE_MAPLANG_10(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar < 64 ? (curChar < 48 ? (curChar == 35 || curChar == 36) :
				curChar <= 57) : (curChar <= 90 || curChar == 95
						|| curChar >= 97 && curChar <= 122))) {
			nextStates.set(10);
			kind = Math.min(kind, 49);
			return kind;
		}
		if ((curChar == 92)) {
			nextStates.set(508);
		}
		return kind;
	}

	/**
	 * Exponent after 'e' on the double path: a digit goes to 32 and accepts kind 40, a sign goes
	 * to 568, which also needs a digit. Example "1e5" accepts kind 40 at '5'.
	 */
	static int NFA_COMPOSITE_MAPLANG_11(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(32);
			kind = Math.min(kind, 40);
			return kind;
		}
		if ((curChar == 43 || curChar == 45)) {
			nextStates.set(568);
		}
		return kind;
	}

	/**
	 * '.' moves to 489 and '-' to 776.
	 */
	static int NFA_COMPOSITE_MAPLANG_12(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(489);
			return kind;
		}
		if (curChar == 45) {
			nextStates.set(776);
		}
		return kind;
	}

	/**
	 * A carriage return or line feed accepts kind 59; a carriage return also arms 73 so that a
	 * following line feed joins the match.
	 */
	static int NFA_COMPOSITE_MAPLANG_13(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 13)) {
			nextStates.set(73);
		}
		if (curChar == 10 || curChar == 13) {
			kind = Math.min(kind, 59);
		}
		return kind;
	}

	/**
	 * Opens quoted text: '"' goes to 51 and the apostrophe to 20.
	 */
	static int NFA_COMPOSITE_MAPLANG_14(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 34) {
			nextStates.set(51);
			return kind;
		}
		if ((curChar == 39)) {
			nextStates.set(20);
		}
		return kind;
	}

	/**
	 * Identifier characters loop here without accepting any kind; a backslash leads to 76 and '['
	 * to 294.
	 */
	static int NFA_COMPOSITE_MAPLANG_15(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 92)) {
			nextStates.set(76);
			return kind;
		}
		if ((curChar < 64 ? (curChar < 48 ? (curChar == 35 || curChar == 36)
				: curChar <= 57) : (curChar <= 90
						|| curChar == 95 || curChar >= 97
						&& curChar <= 122))) {
			nextStates.set(15);
			return kind;
		}
		if (curChar == 91) {
			nextStates.set(294);
		}
		return kind;
	}

	/**
	 * A backslash leads to 167, an identifier character to 42 with kind 50.
	 */
	static int NFA_COMPOSITE_MAPLANG_16(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 92)) {
			nextStates.set(167);
			return kind;
		}
		if ((curChar < 64 ? (curChar < 48 ? (curChar == 35 || curChar == 36)
				: curChar <= 57) : (curChar <= 90
						|| curChar == 95 || curChar >= 97
						&& curChar <= 122))) {
			nextStates.set(42);
			kind = Math.min(kind, 50);
		}
		return kind;
	}

	/**
	 * Digits after "-." loop, and 'f' or 'F' accepts kind 41. Example "-.5f" reaches kind 41
	 * through 642, 381 and this state.
	 */
	static int NFA_COMPOSITE_MAPLANG_17(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(17);
			return kind;
		}
		if ((curChar == 70 || curChar == 102)) {
			kind = Math.min(kind, 41);
		}
		return kind;
	}

	/**
	 * Same as state 15 except that '[' has no transition.
	 */
	static int NFA_COMPOSITE_MAPLANG_18(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 92)) {
			nextStates.set(76);
			return kind;
		}
		if ((curChar < 64 ? (curChar < 48 ? (curChar == 35 || curChar == 36)
				: curChar <= 57) : (curChar <= 90
						|| curChar == 95 || curChar >= 97
						&& curChar <= 122))) {
			nextStates.set(15);
		}
		return kind;
	}

	/**
	 * Starts several numeric forms at once: '.' goes to 489, '-' arms 686, 814 and 776, and a
	 * digit arms 21 and 47.
	 */
	static int NFA_COMPOSITE_MAPLANG_19(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(489);
			return kind;
		}
		if (curChar == 45) {
			nextStates.set(686);
		} else if (curChar >= 48 && curChar <= 57) {
			nextStates.set(21);
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(47);
			return kind;
		}
		if (curChar == 45) {
			nextStates.set(814);
		}
		if (curChar == 45) {
			nextStates.set(776);
		}
		return kind;
	}

	/**
	 * Inside an apostrophe-quoted string: an apostrophe closes it with kind 48, and any other code
	 * point up to 1114111, the Unicode maximum, stays here. A backslash also arms 290, so an
	 * escaped apostrophe both accepts 48 and continues the string, and the longer match wins.
	 */
	static int NFA_COMPOSITE_MAPLANG_20(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 39)) {
			kind = Math.min(kind, 48);
			return kind;
		}
		if (curChar >= 0 && (curChar <= 38 || curChar >= 40
				&& curChar <= 1114111)) {
			nextStates.set(20);
		}
		if ((curChar == 92)) {
			nextStates.set(290);
		}
		return kind;
	}

	/**
	 * Integer digits on the 'd' path: digits loop, 'd' or 'D' accepts kind 40 and '.' leads to
	 * 816. Example "3d" accepts kind 40 at 'd'.
	 */
	static int NFA_COMPOSITE_MAPLANG_21(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 68 || curChar == 100) {
			kind = Math.min(kind, 40);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(21);
			return kind;
		}
		if (curChar == 46) {
			nextStates.set(816);
		}
		return kind;
	}

	/**
	 * Hex digits after "0x": each one accepts kind 42; a '0' also arms 331.
	 */
	static int NFA_COMPOSITE_MAPLANG_22(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(22);
			kind = Math.min(kind, 42);
		}
		if (curChar == 48) {
			nextStates.set(331);
		}
		return kind;
	}

	/**
	 * Integer part on the 'f' path: digits loop, '.' goes to 406, 'e' or 'E' to 7 and 'f' or 'F'
	 * accepts kind 41. Example "2f" accepts 41 at 'f'.
	 */
	static int NFA_COMPOSITE_MAPLANG_23(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(23);
			return kind;
		}
		if (curChar == 46) {
			nextStates.set(406);
			return kind;
		}
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(7);
			return kind;
		}
		if ((curChar == 70 || curChar == 102)) {
			kind = Math.min(kind, 41);
		}
		return kind;
	}

	/**
	 * After '.' in a name an identifier character (kind 50, continuing at 3) or a backslash escape
	 * is required; anything else ends the attempt, so "a." followed by a space backs up to "a".
	 */
	static int NFA_COMPOSITE_MAPLANG_24(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 92)) {
			nextStates.set(100);
			return kind;
		}
		if ((curChar < 64 ? (curChar < 48 ? (curChar == 35 || curChar == 36)
				: curChar <= 57) : (curChar <= 90
						|| curChar == 95 || curChar >= 97
						&& curChar <= 122))) {
			nextStates.set(3);
			kind = Math.min(kind, 50);
		}
		return kind;
	}

	/**
	 * Index digits inside brackets: digits loop, and ']' accepts kind 50 and continues at 8.
	 * Example "a[0].b": 'a' through 42, '[' to 358, '0' to this state, ']' accepts 50, '.' to 24
	 * and 'b' accepts 50 again, so all six characters form one kind-50 match.
	 */
	static int NFA_COMPOSITE_MAPLANG_25(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(25);
			return kind;
		}
		if ((curChar == 93)) {
			nextStates.set(8);
			kind = Math.min(kind, 50);
		}
		return kind;
	}

	/**
	 * Digits loop here without accepting any kind.
	 */
	static int NFA_COMPOSITE_MAPLANG_26(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(26);
		}
		return kind;
	}

	/**
	 * Digits loop; ']' moves to 391, which accepts another '['.
	 */
	static int NFA_COMPOSITE_MAPLANG_27(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 93)) {
			nextStates.set(391);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(27);
		}
		return kind;
	}

	/**
	 * A digit moves to 29 on the long path and '-' to 591, which also needs a digit.
	 */
	static int NFA_COMPOSITE_MAPLANG_28(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(29);
			return kind;
		}
		if (curChar == 45) {
			nextStates.set(591);
		}
		return kind;
	}

	/**
	 * Integer digits on the long path: digits loop and 'l' or 'L' accepts kind 38. Example "12L"
	 * accepts 38 at 'L'.
	 */
	static int NFA_COMPOSITE_MAPLANG_29(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 76 || curChar == 108)) {
			kind = Math.min(kind, 38);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(29);
		}
		return kind;
	}

	/**
	 * Fraction digits after the '.' taken by 21: digits loop and 'd' or 'D' accepts kind 40.
	 * Example "1.5d" runs 21, 816, this state and then accepts 40.
	 */
	static int NFA_COMPOSITE_MAPLANG_30(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 68 || curChar == 100) {
			kind = Math.min(kind, 40);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(30);
		}
		return kind;
	}

	/**
	 * Rest of the text after "//" on this path: every code point except carriage return and line
	 * feed loops with kind 59; either of those two also accepts 59 and ends this path, with
	 * carriage return arming 73 for a following line feed.
	 */
	static int NFA_COMPOSITE_MAPLANG_31(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 0 && (curChar <= 9 || curChar >= 11
				&& (curChar <= 12 || curChar >= 14 && curChar <= 1114111))) {
			nextStates.set(31);
			kind = Math.min(kind, 59);
			return kind;
		}
		if ((curChar == 13)) {
			nextStates.set(73);
		}
		if (curChar == 10 || curChar == 13) {
			kind = Math.min(kind, 59);
		}
		return kind;
	}

	/**
	 * Exponent digits: each accepts kind 40, and a trailing 'd' or 'D' accepts 40 as well.
	 */
	static int NFA_COMPOSITE_MAPLANG_32(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(32);
			kind = Math.min(kind, 40);
			return kind;
		}
		if (curChar == 68 || curChar == 100) {
			kind = Math.min(kind, 40);
		}
		return kind;
	}

	/**
	 * Index digits after a '[' taken from states 0 or 3: ']' accepts kind 50 and continues at 0.
	 */
	static int NFA_COMPOSITE_MAPLANG_33(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 93) {
			nextStates.set(0);
			kind = Math.min(kind, 50);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(33);
		}
		return kind;
	}

	/**
	 * '-' moves to 642 and '.' to 381.
	 */
	static int NFA_COMPOSITE_MAPLANG_34(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 45) {
			nextStates.set(642);
			return kind;
		}
		if (curChar == 46) {
			nextStates.set(381);
		}
		return kind;
	}

	/**
	 * Like state 51 without the closing-quote test: a backslash arms 500 and any code point except
	 * '"' stays in 51.
	 */
	static int NFA_COMPOSITE_MAPLANG_35(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 92)) {
			nextStates.set(500);
		}
		if (curChar >= 0 && (curChar <= 33 || curChar >= 35
				&& curChar <= 1114111)) {
			nextStates.set(51);
		}
		return kind;
	}

	/**
	 * Exponent digits on the float path; 'f' or 'F' accepts kind 41. Example "1e5f": '5' lands
	 * here through 23 and 7, then 'f' accepts 41.
	 */
	static int NFA_COMPOSITE_MAPLANG_36(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(36);
			return kind;
		}
		if ((curChar == 70 || curChar == 102)) {
			kind = Math.min(kind, 41);
		}
		return kind;
	}

	/**
	 * '.' moves to 605 and 'e' or 'E' to 11, both leading to kind 40 on the double path.
	 */
	static int NFA_COMPOSITE_MAPLANG_37(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(605);
			return kind;
		}
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(11);
		}
		return kind;
	}

	/**
	 * '-' moves to 269 and '.' to 517.
	 */
	static int NFA_COMPOSITE_MAPLANG_38(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 45) {
			nextStates.set(269);
			return kind;
		}
		if (curChar == 46) {
			nextStates.set(517);
		}
		return kind;
	}

	/**
	 * A digit moves to 23, '.' to 381, and '-' arms both 785 and 642.
	 */
	static int NFA_COMPOSITE_MAPLANG_39(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(23);
			return kind;
		}
		if (curChar == 46) {
			nextStates.set(381);
			return kind;
		}
		if (curChar == 45) {
			nextStates.set(785);
		}
		if (curChar == 45) {
			nextStates.set(642);
		}
		return kind;
	}

	/**
	 * Integer digits ahead of a '.': digits loop and '.' leads to 312, where each fraction digit
	 * accepts kind 39. Example "1.5": on '.' this state moves to 312 and '5' accepts 39.
	 */
	static int NFA_COMPOSITE_MAPLANG_40(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(312);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(40);
		}
		return kind;
	}

	/**
	 * '-' moves to 480 and a digit to 40.
	 */
	static int NFA_COMPOSITE_MAPLANG_41(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 45) {
			nextStates.set(480);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(40);
		}
		return kind;
	}

	static int NFA_COMPOSITE_MAPLANG_42(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(24);
			return kind;
		}
		if (curChar == 91) {
			nextStates.set(358);
			return kind;
		}
		if ((curChar == 92)) {
			nextStates.set(167);
			return kind;
		}
		if (curChar < 64 ? (curChar < 48 ? (curChar == 35 ||
				curChar == 36) : (curChar <= 57)) : (curChar <= 90 ||
						curChar == 95 || curChar >= 97 && curChar <= 122)) {
			nextStates.set(42);
			kind = Math.min(kind, 50);
		}
		return kind;
	}

	/**
	 * Same as state 20 without the closing apostrophe test.
	 */
	static int NFA_COMPOSITE_MAPLANG_43(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 0 && (curChar <= 38 || curChar >= 40
				&& curChar <= 1114111)) {
			nextStates.set(20);
		}
		if ((curChar == 92)) {
			nextStates.set(290);
		}
		return kind;
	}

	/**
	 * Rest of the text after "//" on the other path: everything except line feed loops, and a line
	 * feed accepts kind 58. Example "//x" then a line feed: on the line feed state 31 offers 59
	 * and this state offers 58, so the match includes the line feed and gets kind 58.
	 */
	static int NFA_COMPOSITE_MAPLANG_44(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 0 && (curChar <= 9 || curChar >= 11
				&& curChar <= 1114111)) {
			nextStates.set(44);
			return kind;
		}
		if (curChar == 10) {
			kind = Math.min(kind, 58);
		}
		return kind;
	}

	/**
	 * 'e' or 'E' starts an exponent at 7; 'f' or 'F' accepts kind 41.
	 */
	static int NFA_COMPOSITE_MAPLANG_45(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(7);
			return kind;
		}
		if ((curChar == 70 || curChar == 102)) {
			kind = Math.min(kind, 41);
		}
		return kind;
	}

	/**
	 * Start state of MAPLANG, used for the first character of every attempt. Single-character
	 * operators and whitespace return at once with their kind; characters that can begin longer
	 * tokens set several successor states so the alternatives run in parallel and the longest,
	 * then lowest-kind, match wins.
	 */
	static int NFA_COMPOSITE_MAPLANG_46(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 125) {
			kind = Math.min(kind, 9);
			return kind;
		}
		if (curChar == 32) {
			kind = Math.min(kind, 54);
			return kind;
		}
		// '|' accepts nothing by itself; only "||" reaches kind 30 through 282, so a lone '|' ends
		// up as an invalid character.
		if (curChar == 124) {
			nextStates.set(282);
			return kind;
		}
		if (curChar == 42) {
			kind = Math.min(kind, 3);
			return kind;
		}
		if (curChar == 59) {
			kind = Math.min(kind, 18);
			return kind;
		}
		if (curChar == 58) {
			kind = Math.min(kind, 12);
			return kind;
		}
		if (curChar == 43) {
			kind = Math.min(kind, 4);
			return kind;
		}
		if (curChar == 44) {
			kind = Math.min(kind, 13);
			return kind;
		}
		if (curChar == 13) {
			kind = Math.min(kind, 56);
			return kind;
		}
		if (curChar == 40) {
			kind = Math.min(kind, 6);
			return kind;
		}
		if (curChar == 123) {
			kind = Math.min(kind, 8);
			return kind;
		}
		if ((curChar == 92)) {
			nextStates.set(167);
			return kind;
		}
		if (curChar == 37) {
			kind = Math.min(kind, 5);
			return kind;
		}
		if ((curChar == 34)) {
			nextStates.set(51);
			return kind;
		}
		if (curChar == 9) {
			kind = Math.min(kind, 55);
			return kind;
		}
		if (curChar == 10) {
			kind = Math.min(kind, 57);
			return kind;
		}
		if ((curChar == 39)) {
			nextStates.set(20);
			return kind;
		}
		if (curChar == 41) {
			kind = Math.min(kind, 7);
			return kind;
		}
		// '/' arms 703 (then '*' gives kind 60), 231 and 624 for the two "//" paths, and by itself
		// accepts kind 1; its return comes further down, after 231 and 624 are set.
		if (curChar == 47) {
			nextStates.set(703);
		} else if (curChar == 33) {
			kind = Math.min(kind, 29);
		}
		// '!' accepts 29 and arms 278, so "!=" becomes the longer kind-28 match; '=', '<', '>' and
		// '&' below work the same way, giving "==" 27, "<=" 24, ">=" 25 and "&&" 31.
		if (curChar == 33) {
			nextStates.set(278);
			return kind;
		}
		// '-' never returns early: it accepts kind 2 and arms many number states, so "-5" becomes
		// one kind-37 match rather than '-' followed by '5'.
		if (curChar == 45) {
			nextStates.set(686);
		} else if (curChar == 46) {
			nextStates.set(489);
		} else if (curChar == 38) {
			nextStates.set(778);
		}
		if (curChar == 38) {
			kind = Math.min(kind, 20);
			return kind;
		}
		if (curChar == 62) {
			nextStates.set(612);
		}
		if (curChar == 62) {
			kind = Math.min(kind, 23);
			return kind;
		}
		if (curChar == 35) {
			kind = Math.min(kind, 21);
		} else if (curChar == 61) {
			nextStates.set(743);
		}
		if (curChar == 61) {
			kind = Math.min(kind, 26);
			return kind;
		}
		// A digit arms every numeric path (23, 40, 29, 47, 404 and 21) and also 42, since digits
		// pass the identifier test. Example "12": 404 offers 37 on each digit while 42 offers 50,
		// so the match stays kind 37.
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(23);
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(40);
		}
		if (curChar == 45) {
			nextStates.set(269);
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(29);
		} else if (curChar == 60) {
			kind = Math.min(kind, 22);
		}
		if (curChar == 60) {
			nextStates.set(203);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(47);
		}
		if (curChar == 45) {
			nextStates.set(785);
		}
		if (curChar == 46) {
			nextStates.set(651);
		}
		if (curChar == 47) {
			nextStates.set(231);
		}
		if (curChar == 45) {
			nextStates.set(776);
		}
		if (curChar == 45) {
			kind = Math.min(kind, 2);
		}
		if (curChar == 45) {
			nextStates.set(591);
		}
		// '0' additionally arms 331 for a hex prefix, so "0x1F" is accepted as kind 42 from the
		// 'x' onward.
		if (curChar == 48) {
			nextStates.set(331);
		}
		if (curChar == 45) {
			nextStates.set(480);
		}
		if (curChar == 46) {
			nextStates.set(381);
		}
		if (curChar == 47) {
			nextStates.set(624);
		}
		if (curChar == 47) {
			kind = Math.min(kind, 1);
			return kind;
		}
		if (curChar == 95) {
			kind = Math.min(kind, 14);
		}
		// '.' accepts 16 by itself; ".." reaches 17 through 651, ".5" reaches 39 through 517 and
		// ".5f" reaches 41 through 381.
		if (curChar == 46) {
			kind = Math.min(kind, 16);
		}
		if (curChar == 46) {
			nextStates.set(517);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(404);
			kind = Math.min(kind, 37);
		}
		// Identifier characters, including '#', '$', '@' and digits, arm 42 with kind 50. '#' and
		// '@' keep their lower kinds 21 and 19 when alone, but "@a" grows into a kind-50 match on
		// 'a'.
		if (curChar < 64 ? (curChar < 48 ? (curChar == 35 ||
				curChar == 36) : (curChar <= 57)) : (curChar <= 90 ||
						curChar == 95 || curChar >= 97 && curChar <= 122)) {
			nextStates.set(42);
			kind = Math.min(kind, 50);
		}
		// '$' also arms 10, where names accept kind 49.
		if (curChar == 36) {
			nextStates.set(10);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(21);
			return kind;
		}
		if (curChar == 64) {
			kind = Math.min(kind, 19);
			return kind;
		}
		if (curChar == 45) {
			nextStates.set(642);
		}
		if (curChar == 45) {
			nextStates.set(404);
		}
		if (curChar == 45) {
			nextStates.set(814);
		}
		return kind;
	}

	/**
	 * '.' moves to 605, 'e' or 'E' to 11, and digits loop here.
	 */
	static int NFA_COMPOSITE_MAPLANG_47(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(605);
			return kind;
		}
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(11);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(47);
		}
		return kind;
	}

	/**
	 * A digit moves to 40 and '.' to 517; '-' arms both 480 and 269.
	 */
	static int NFA_COMPOSITE_MAPLANG_48(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(40);
			return kind;
		}
		if (curChar == 46) {
			nextStates.set(517);
			return kind;
		}
		if (curChar == 45) {
			nextStates.set(480);
		}
		if (curChar == 45) {
			nextStates.set(269);
		}
		return kind;
	}

	/**
	 * '.' moves to 406, 'e' or 'E' to 7, and 'f' or 'F' accepts kind 41.
	 */
	static int NFA_COMPOSITE_MAPLANG_49(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 46) {
			nextStates.set(406);
			return kind;
		}
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(7);
			return kind;
		}
		if ((curChar == 70 || curChar == 102)) {
			kind = Math.min(kind, 41);
		}
		return kind;
	}

	/**
	 * Fraction digits after the '.' taken by 489: digits loop and 'd' or 'D' accepts kind 40.
	 * Example ".5d" accepts 40 at 'd'.
	 */
	static int NFA_COMPOSITE_MAPLANG_50(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(50);
			return kind;
		}
		if (curChar == 68 || curChar == 100) {
			kind = Math.min(kind, 40);
		}
		return kind;
	}

	/**
	 * Inside a double-quoted string: '"' closes it with kind 48, any other code point stays here,
	 * and a backslash also arms 500 so an escaped quote continues the string as well as accepting
	 * 48.
	 */
	static int NFA_COMPOSITE_MAPLANG_51(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 34)) {
			kind = Math.min(kind, 48);
			return kind;
		}
		if ((curChar == 92)) {
			nextStates.set(500);
		}
		if (curChar >= 0 && (curChar <= 33 || curChar >= 35
				&& curChar <= 1114111)) {
			nextStates.set(51);
		}
		return kind;
	}

	/**
	 * Digits after the '.' taken by 605 loop; 'e' or 'E' moves to the exponent state 11.
	 */
	static int NFA_COMPOSITE_MAPLANG_52(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(11);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(52);
		}
		return kind;
	}

	/**
	 * '-' moves to 785 and a digit to 23.
	 */
	static int NFA_COMPOSITE_MAPLANG_53(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 45) {
			nextStates.set(785);
			return kind;
		}
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(23);
		}
		return kind;
	}

	/**
	 * A digit moves to 21 and '-' to 814.
	 */
	static int NFA_COMPOSITE_MAPLANG_54(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(21);
			return kind;
		}
		if (curChar == 45) {
			nextStates.set(814);
		}
		return kind;
	}

	/**
	 * 'd' or 'D' accepts kind 40 and '.' moves to 816.
	 */
	static int NFA_COMPOSITE_MAPLANG_55(int curChar, BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 68 || curChar == 100) {
			kind = Math.min(kind, 40);
			return kind;
		}
		if (curChar == 46) {
			nextStates.set(816);
		}
		return kind;
	}

	/**
	 * The remaining MAPLANG states each test one character class and either accept a kind or set
	 * one successor.
	 */
	static int NFA_MAPLANG_71(int curChar, BitSet nextStates) {
		if ((curChar == 35)) {
			return 21;
		}
		return 0x7fffffff;
	}

	/**
	 * A line feed after a carriage return accepts 59, so carriage return plus line feed form one
	 * match.
	 */
	static int NFA_MAPLANG_73(int curChar, BitSet nextStates) {
		if ((curChar == 10)) {
			return 59;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_76(int curChar, BitSet nextStates) {
		if ((curChar == 117)) {
			nextStates.set(191);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_96(int curChar, BitSet nextStates) {
		if ((curChar == 34)) {
			return 48;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_100(int curChar, BitSet nextStates) {
		if ((curChar == 117)) {
			nextStates.set(589);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_111(int curChar, BitSet nextStates) {
		if (curChar == 60) {
			return 22;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_114(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(207);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_115(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			nextStates.set(785);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_116(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(26);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_122(int curChar, BitSet nextStates) {
		if ((curChar < 64 ? (curChar < 48 ? (curChar == 35 || curChar == 36)
				: curChar <= 57) : (curChar <= 90
						|| curChar == 95 || curChar >= 97
						&& curChar <= 122))) {
			nextStates.set(15);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_124(int curChar, BitSet nextStates) {
		if ((curChar == 92)) {
			nextStates.set(76);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_125(int curChar, BitSet nextStates) {
		if ((curChar == 68 || curChar == 100)) {
			return 40;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_129(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(304);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_135(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(135);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_148(int curChar, BitSet nextStates) {
		if ((curChar == 92)) {
			nextStates.set(100);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_152(int curChar, BitSet nextStates) {
		if (curChar == 58) {
			return 12;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_160(int curChar, BitSet nextStates) {
		if ((curChar == 13)) {
			return 56;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_162(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(651);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_164(int curChar, BitSet nextStates) {
		if ((curChar == 92)) {
			nextStates.set(167);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_166(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(544);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_167(int curChar, BitSet nextStates) {
		if ((curChar == 117)) {
			nextStates.set(280);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_172(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			return 16;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_184(int curChar, BitSet nextStates) {
		if (curChar == 45) {
			nextStates.set(814);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_185(int curChar, BitSet nextStates) {
		if ((curChar == 39)) {
			nextStates.set(20);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_191(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(114);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_193(int curChar, BitSet nextStates) {
		if ((curChar == 91)) {
			nextStates.set(556);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_202(int curChar, BitSet nextStates) {
		if ((curChar == 44)) {
			return 13;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_203(int curChar, BitSet nextStates) {
		if ((curChar == 61)) {
			return 24;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_204(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			nextStates.set(269);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_205(int curChar, BitSet nextStates) {
		if ((curChar == 10 || curChar == 13)) {
			return 59;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_207(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(590);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_208(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(10);
			return 49;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_221(int curChar, BitSet nextStates) {
		if (curChar >= 0 && (curChar <= 38 || curChar >= 40
				&& curChar <= 1114111)) {
			nextStates.set(20);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_223(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(166);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_228(int curChar, BitSet nextStates) {
		if ((curChar == 38)) {
			return 20;
		}
		return 0x7fffffff;
	}

	/**
	 * Second '/' of "//": accepts kind 59 at once and continues into 31.
	 */
	static int NFA_MAPLANG_231(int curChar, BitSet nextStates) {
		if ((curChar == 47)) {
			nextStates.set(31);
			return 59;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_244(int curChar, BitSet nextStates) {
		if ((curChar == 47)) {
			nextStates.set(703);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_246(int curChar, BitSet nextStates) {
		if (curChar >= 0 && (curChar <= 9 || curChar >= 11
				&& curChar <= 1114111)) {
			nextStates.set(44);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_250(int curChar, BitSet nextStates) {
		if (curChar == 48) {
			nextStates.set(337);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_252(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(18);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_254(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(254);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_255(int curChar, BitSet nextStates) {
		if ((curChar == 33)) {
			nextStates.set(278);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_258(int curChar, BitSet nextStates) {
		if ((curChar == 123)) {
			return 8;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_269(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(517);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_273(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(273);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_276(int curChar, BitSet nextStates) {
		if ((curChar == 34)) {
			nextStates.set(51);
		}
		return 0x7fffffff;
	}

	/**
	 * '=' after '!' accepts kind 28.
	 */
	static int NFA_MAPLANG_278(int curChar, BitSet nextStates) {
		if ((curChar == 61)) {
			return 28;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_280(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(387);
		}
		return 0x7fffffff;
	}

	/**
	 * Second '|' accepts kind 30.
	 */
	static int NFA_MAPLANG_282(int curChar, BitSet nextStates) {
		if ((curChar == 124)) {
			return 30;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_283(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(254);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_288(int curChar, BitSet nextStates) {
		if ((curChar == 47)) {
			return 1;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_289(int curChar, BitSet nextStates) {
		if ((curChar == 91)) {
			nextStates.set(116);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_290(int curChar, BitSet nextStates) {
		if ((curChar == 39)) {
			nextStates.set(20);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_294(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(27);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_304(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(42);
			return 50;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_308(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(576);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_309(int curChar, BitSet nextStates) {
		if ((curChar == 37)) {
			return 5;
		}
		return 0x7fffffff;
	}

	/**
	 * Fraction digits after the '.' taken by 40: each accepts kind 39 and loops.
	 */
	static int NFA_MAPLANG_312(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(312);
			return 39;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_316(int curChar, BitSet nextStates) {
		if ((curChar == 47)) {
			nextStates.set(624);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_320(int curChar, BitSet nextStates) {
		if ((curChar == 68 || curChar == 100)) {
			return 40;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_322(int curChar, BitSet nextStates) {
		if ((curChar < 64 ?
				(curChar < 48 ? (curChar == 35 || curChar == 36) :
						curChar <= 57) : (curChar <= 90
								|| curChar == 95 || curChar >= 97
								&& curChar <= 122))) {
			nextStates.set(3);
			return 50;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_327(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(327);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_328(int curChar, BitSet nextStates) {
		if (curChar == 62) {
			return 23;
		}
		return 0x7fffffff;
	}

	/**
	 * 'x' or 'X' after '0' accepts kind 42 even before any hex digit, so "0x" alone is already a
	 * kind-42 match.
	 */
	static int NFA_MAPLANG_331(int curChar, BitSet nextStates) {
		if (curChar == 88 || curChar == 120) {
			nextStates.set(22);
			return 42;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_337(int curChar, BitSet nextStates) {
		if (curChar == 88 || curChar == 120) {
			nextStates.set(273);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_342(int curChar, BitSet nextStates) {
		if (curChar == 42) {
			return 3;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_354(int curChar, BitSet nextStates) {
		if ((curChar == 70 || curChar == 102)) {
			return 41;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_358(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(25);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_366(int curChar, BitSet nextStates) {
		if ((curChar == 61)) {
			return 26;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_369(int curChar, BitSet nextStates) {
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(11);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_374(int curChar, BitSet nextStates) {
		if ((curChar == 46)) {
			nextStates.set(816);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_381(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(17);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_387(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(129);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_391(int curChar, BitSet nextStates) {
		if ((curChar == 91)) {
			nextStates.set(294);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_394(int curChar, BitSet nextStates) {
		if ((curChar == 46)) {
			nextStates.set(406);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_395(int curChar, BitSet nextStates) {
		if ((curChar == 92)) {
			nextStates.set(290);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_400(int curChar, BitSet nextStates) {
		if ((curChar == 93)) {
			nextStates.set(0);
			return 50;
		}
		return 0x7fffffff;
	}

	/**
	 * Digits after a first digit or '-' each accept kind 37 and loop.
	 */
	static int NFA_MAPLANG_404(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(404);
			return 37;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_406(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(9);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_417(int curChar, BitSet nextStates) {
		if (curChar == 64) {
			return 19;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_426(int curChar, BitSet nextStates) {
		if (curChar == 33) {
			return 29;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_436(int curChar, BitSet nextStates) {
		if ((curChar == 43 || curChar == 45)) {
			nextStates.set(568);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_446(int curChar, BitSet nextStates) {
		if (curChar >= 0 && (curChar <= 33 || curChar >= 35
				&& curChar <= 1114111)) {
			nextStates.set(51);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_448(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			nextStates.set(480);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_450(int curChar, BitSet nextStates) {
		if ((curChar == 92)) {
			nextStates.set(508);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_452(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(22);
			return 42;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_465(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(33);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_466(int curChar, BitSet nextStates) {
		if ((curChar < 64 ?
				(curChar < 48 ? (curChar == 35 || curChar == 36) :
						curChar <= 57) : (curChar <= 90
								|| curChar == 95 || curChar >= 97
								&& curChar <= 122))) {
			nextStates.set(42);
			return 50;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_469(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(4);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_480(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(40);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_484(int curChar, BitSet nextStates) {
		if ((curChar == 91)) {
			nextStates.set(465);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_489(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(50);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_496(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(496);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_500(int curChar, BitSet nextStates) {
		if ((curChar == 34)) {
			nextStates.set(51);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_505(int curChar, BitSet nextStates) {
		if ((curChar == 92)) {
			nextStates.set(500);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_506(int curChar, BitSet nextStates) {
		if ((curChar == 46)) {
			nextStates.set(24);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_508(int curChar, BitSet nextStates) {
		if ((curChar == 117)) {
			nextStates.set(223);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_513(int curChar, BitSet nextStates) {
		if ((curChar == 9)) {
			return 55;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_515(int curChar, BitSet nextStates) {
		if ((curChar == 125)) {
			return 9;
		}
		return 0x7fffffff;
	}

	/**
	 * Digits after a leading '.' each accept kind 39 and loop.
	 */
	static int NFA_MAPLANG_517(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(517);
			return 39;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_522(int curChar, BitSet nextStates) {
		if ((curChar == 59)) {
			return 18;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_524(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(605);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_531(int curChar, BitSet nextStates) {
		if ((curChar == 13)) {
			nextStates.set(73);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_534(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			return 2;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_544(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(208);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_548(int curChar, BitSet nextStates) {
		if ((curChar == 95)) {
			return 14;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_552(int curChar, BitSet nextStates) {
		if ((curChar == 91)) {
			nextStates.set(358);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_556(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(2);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_567(int curChar, BitSet nextStates) {
		if ((curChar < 64 ?
				(curChar < 48 ? (curChar == 35 || curChar == 36) :
						curChar <= 57) : (curChar <= 90
								|| curChar == 95 || curChar >= 97
								&& curChar <= 122))) {
			nextStates.set(10);
			return 49;
		}
		return 0x7fffffff;
	}

	/**
	 * First exponent digit after a sign on the double path: accepts kind 40 and moves to 32.
	 */
	static int NFA_MAPLANG_568(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(32);
			return 40;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_571(int curChar, BitSet nextStates) {
		if ((curChar == 32)) {
			return 54;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_573(int curChar, BitSet nextStates) {
		if ((curChar == 124)) {
			nextStates.set(282);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_576(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(745);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_579(int curChar, BitSet nextStates) {
		if ((curChar == 46)) {
			nextStates.set(327);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_589(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(308);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_590(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(15);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_591(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(29);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_596(int curChar, BitSet nextStates) {
		if ((curChar == 47)) {
			nextStates.set(231);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_605(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(52);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_606(int curChar, BitSet nextStates) {
		if ((curChar == 93)) {
			nextStates.set(391);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_612(int curChar, BitSet nextStates) {
		if ((curChar == 61)) {
			return 25;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_616(int curChar, BitSet nextStates) {
		if ((curChar == 39)) {
			return 48;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_620(int curChar, BitSet nextStates) {
		if ((curChar == 41)) {
			return 7;
		}
		return 0x7fffffff;
	}

	/**
	 * Second '/' on the other path moves into 44, which runs to a line feed.
	 */
	static int NFA_MAPLANG_624(int curChar, BitSet nextStates) {
		if ((curChar == 47)) {
			nextStates.set(44);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_625(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			nextStates.set(686);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_628(int curChar, BitSet nextStates) {
		if ((curChar == 93)) {
			nextStates.set(8);
			return 50;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_635(int curChar, BitSet nextStates) {
		if ((curChar == 40)) {
			return 6;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_637(int curChar, BitSet nextStates) {
		if (curChar == 48) {
			nextStates.set(331);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_642(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(381);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_643(int curChar, BitSet nextStates) {
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(7);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_646(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(135);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_651(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			return 17;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_658(int curChar, BitSet nextStates) {
		if ((curChar == 36)) {
			nextStates.set(10);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_662(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			nextStates.set(404);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_676(int curChar, BitSet nextStates) {
		if ((curChar == 43 || curChar == 45)) {
			nextStates.set(496);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_678(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(36);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_683(int curChar, BitSet nextStates) {
		if (curChar >= 0 && (curChar <= 9 || curChar >= 11
				&& (curChar <= 12 || curChar >= 14 && curChar <= 1114111))) {
			nextStates.set(31);
			return 59;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_685(int curChar, BitSet nextStates) {
		if ((curChar == 76 || curChar == 108)) {
			return 38;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_686(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(47);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_690(int curChar, BitSet nextStates) {
		if ((curChar == 70 || curChar == 102)) {
			return 41;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_695(int curChar, BitSet nextStates) {
		if ((curChar == 60)) {
			nextStates.set(203);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_701(int curChar, BitSet nextStates) {
		if ((curChar == 69 || curChar == 101)) {
			nextStates.set(6);
		}
		return 0x7fffffff;
	}

	/**
	 * '*' after '/' accepts kind 60; newLexicalStates[60] then moves scanning into
	 * BLOCK_COMMENT_STATE.
	 */
	static int NFA_MAPLANG_703(int curChar, BitSet nextStates) {
		if ((curChar == 42)) {
			return 60;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_717(int curChar, BitSet nextStates) {
		if ((curChar == 68 || curChar == 100)) {
			return 40;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_724(int curChar, BitSet nextStates) {
		if ((curChar == 38)) {
			nextStates.set(778);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_730(int curChar, BitSet nextStates) {
		if ((curChar == 62)) {
			nextStates.set(612);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_731(int curChar, BitSet nextStates) {
		if ((curChar == 10)) {
			return 58;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_735(int curChar, BitSet nextStates) {
		if ((curChar == 61)) {
			nextStates.set(743);
		}
		return 0x7fffffff;
	}

	/**
	 * Second '=' accepts kind 27.
	 */
	static int NFA_MAPLANG_743(int curChar, BitSet nextStates) {
		if ((curChar == 61)) {
			return 27;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_745(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57 || curChar >= 65
				&& curChar <= 70 || curChar >= 97 && curChar <= 102) {
			nextStates.set(3);
			return 50;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_769(int curChar, BitSet nextStates) {
		if ((curChar == 10)) {
			return 57;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_773(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(312);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_775(int curChar, BitSet nextStates) {
		if ((curChar == 43 || curChar == 45)) {
			nextStates.set(678);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_776(int curChar, BitSet nextStates) {
		if (curChar == 46) {
			nextStates.set(489);
		}
		return 0x7fffffff;
	}

	/**
	 * Second '&' accepts kind 31.
	 */
	static int NFA_MAPLANG_778(int curChar, BitSet nextStates) {
		if ((curChar == 38)) {
			return 31;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_781(int curChar, BitSet nextStates) {
		if ((curChar == 43)) {
			return 4;
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_785(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(23);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_787(int curChar, BitSet nextStates) {
		if ((curChar == 91)) {
			nextStates.set(469);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_789(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			nextStates.set(776);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_790(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			nextStates.set(591);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_812(int curChar, BitSet nextStates) {
		if ((curChar == 45)) {
			nextStates.set(642);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_814(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(21);
		}
		return 0x7fffffff;
	}

	static int NFA_MAPLANG_816(int curChar, BitSet nextStates) {
		if (curChar >= 48 && curChar <= 57) {
			nextStates.set(30);
		}
		return 0x7fffffff;
	}

	/**
	 * Slots are indexed by state number; only the listed states are filled and the rest stay null,
	 * so any index a state function sets in nextStates must have an entry here or moveNfa_MAPLANG
	 * throws NullPointerException.
	 */
	private static void NFA_FUNCTIONS_MAPLANG_init() {
		NFA_FUNCTIONS_MAPLANG = new ToIntBiFunction[818];
		NFA_FUNCTIONS_MAPLANG[0] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_0;
		NFA_FUNCTIONS_MAPLANG[1] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_1;
		NFA_FUNCTIONS_MAPLANG[2] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_2;
		NFA_FUNCTIONS_MAPLANG[3] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_3;
		NFA_FUNCTIONS_MAPLANG[4] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_4;
		NFA_FUNCTIONS_MAPLANG[5] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_5;
		NFA_FUNCTIONS_MAPLANG[6] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_6;
		NFA_FUNCTIONS_MAPLANG[7] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_7;
		NFA_FUNCTIONS_MAPLANG[8] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_8;
		NFA_FUNCTIONS_MAPLANG[9] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_9;
		NFA_FUNCTIONS_MAPLANG[10] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_10;
		NFA_FUNCTIONS_MAPLANG[11] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_11;
		NFA_FUNCTIONS_MAPLANG[12] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_12;
		NFA_FUNCTIONS_MAPLANG[13] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_13;
		NFA_FUNCTIONS_MAPLANG[14] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_14;
		NFA_FUNCTIONS_MAPLANG[15] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_15;
		NFA_FUNCTIONS_MAPLANG[16] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_16;
		NFA_FUNCTIONS_MAPLANG[17] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_17;
		NFA_FUNCTIONS_MAPLANG[18] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_18;
		NFA_FUNCTIONS_MAPLANG[19] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_19;
		NFA_FUNCTIONS_MAPLANG[20] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_20;
		NFA_FUNCTIONS_MAPLANG[21] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_21;
		NFA_FUNCTIONS_MAPLANG[22] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_22;
		NFA_FUNCTIONS_MAPLANG[23] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_23;
		NFA_FUNCTIONS_MAPLANG[24] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_24;
		NFA_FUNCTIONS_MAPLANG[25] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_25;
		NFA_FUNCTIONS_MAPLANG[26] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_26;
		NFA_FUNCTIONS_MAPLANG[27] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_27;
		NFA_FUNCTIONS_MAPLANG[28] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_28;
		NFA_FUNCTIONS_MAPLANG[29] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_29;
		NFA_FUNCTIONS_MAPLANG[30] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_30;
		NFA_FUNCTIONS_MAPLANG[31] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_31;
		NFA_FUNCTIONS_MAPLANG[32] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_32;
		NFA_FUNCTIONS_MAPLANG[33] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_33;
		NFA_FUNCTIONS_MAPLANG[34] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_34;
		NFA_FUNCTIONS_MAPLANG[35] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_35;
		NFA_FUNCTIONS_MAPLANG[36] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_36;
		NFA_FUNCTIONS_MAPLANG[37] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_37;
		NFA_FUNCTIONS_MAPLANG[38] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_38;
		NFA_FUNCTIONS_MAPLANG[39] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_39;
		NFA_FUNCTIONS_MAPLANG[40] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_40;
		NFA_FUNCTIONS_MAPLANG[41] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_41;
		NFA_FUNCTIONS_MAPLANG[42] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_42;
		NFA_FUNCTIONS_MAPLANG[43] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_43;
		NFA_FUNCTIONS_MAPLANG[44] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_44;
		NFA_FUNCTIONS_MAPLANG[45] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_45;
		NFA_FUNCTIONS_MAPLANG[46] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_46;
		NFA_FUNCTIONS_MAPLANG[47] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_47;
		NFA_FUNCTIONS_MAPLANG[48] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_48;
		NFA_FUNCTIONS_MAPLANG[49] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_49;
		NFA_FUNCTIONS_MAPLANG[50] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_50;
		NFA_FUNCTIONS_MAPLANG[51] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_51;
		NFA_FUNCTIONS_MAPLANG[52] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_52;
		NFA_FUNCTIONS_MAPLANG[53] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_53;
		NFA_FUNCTIONS_MAPLANG[54] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_54;
		NFA_FUNCTIONS_MAPLANG[55] = ExprLangLexer::NFA_COMPOSITE_MAPLANG_55;
		NFA_FUNCTIONS_MAPLANG[71] = ExprLangLexer::NFA_MAPLANG_71;
		NFA_FUNCTIONS_MAPLANG[73] = ExprLangLexer::NFA_MAPLANG_73;
		NFA_FUNCTIONS_MAPLANG[76] = ExprLangLexer::NFA_MAPLANG_76;
		NFA_FUNCTIONS_MAPLANG[96] = ExprLangLexer::NFA_MAPLANG_96;
		NFA_FUNCTIONS_MAPLANG[100] = ExprLangLexer::NFA_MAPLANG_100;
		NFA_FUNCTIONS_MAPLANG[111] = ExprLangLexer::NFA_MAPLANG_111;
		NFA_FUNCTIONS_MAPLANG[114] = ExprLangLexer::NFA_MAPLANG_114;
		NFA_FUNCTIONS_MAPLANG[115] = ExprLangLexer::NFA_MAPLANG_115;
		NFA_FUNCTIONS_MAPLANG[116] = ExprLangLexer::NFA_MAPLANG_116;
		NFA_FUNCTIONS_MAPLANG[122] = ExprLangLexer::NFA_MAPLANG_122;
		NFA_FUNCTIONS_MAPLANG[124] = ExprLangLexer::NFA_MAPLANG_124;
		NFA_FUNCTIONS_MAPLANG[125] = ExprLangLexer::NFA_MAPLANG_125;
		NFA_FUNCTIONS_MAPLANG[129] = ExprLangLexer::NFA_MAPLANG_129;
		NFA_FUNCTIONS_MAPLANG[135] = ExprLangLexer::NFA_MAPLANG_135;
		NFA_FUNCTIONS_MAPLANG[148] = ExprLangLexer::NFA_MAPLANG_148;
		NFA_FUNCTIONS_MAPLANG[152] = ExprLangLexer::NFA_MAPLANG_152;
		NFA_FUNCTIONS_MAPLANG[160] = ExprLangLexer::NFA_MAPLANG_160;
		NFA_FUNCTIONS_MAPLANG[162] = ExprLangLexer::NFA_MAPLANG_162;
		NFA_FUNCTIONS_MAPLANG[164] = ExprLangLexer::NFA_MAPLANG_164;
		NFA_FUNCTIONS_MAPLANG[166] = ExprLangLexer::NFA_MAPLANG_166;
		NFA_FUNCTIONS_MAPLANG[167] = ExprLangLexer::NFA_MAPLANG_167;
		NFA_FUNCTIONS_MAPLANG[172] = ExprLangLexer::NFA_MAPLANG_172;
		NFA_FUNCTIONS_MAPLANG[184] = ExprLangLexer::NFA_MAPLANG_184;
		NFA_FUNCTIONS_MAPLANG[185] = ExprLangLexer::NFA_MAPLANG_185;
		NFA_FUNCTIONS_MAPLANG[191] = ExprLangLexer::NFA_MAPLANG_191;
		NFA_FUNCTIONS_MAPLANG[193] = ExprLangLexer::NFA_MAPLANG_193;
		NFA_FUNCTIONS_MAPLANG[202] = ExprLangLexer::NFA_MAPLANG_202;
		NFA_FUNCTIONS_MAPLANG[203] = ExprLangLexer::NFA_MAPLANG_203;
		NFA_FUNCTIONS_MAPLANG[204] = ExprLangLexer::NFA_MAPLANG_204;
		NFA_FUNCTIONS_MAPLANG[205] = ExprLangLexer::NFA_MAPLANG_205;
		NFA_FUNCTIONS_MAPLANG[207] = ExprLangLexer::NFA_MAPLANG_207;
		NFA_FUNCTIONS_MAPLANG[208] = ExprLangLexer::NFA_MAPLANG_208;
		NFA_FUNCTIONS_MAPLANG[221] = ExprLangLexer::NFA_MAPLANG_221;
		NFA_FUNCTIONS_MAPLANG[223] = ExprLangLexer::NFA_MAPLANG_223;
		NFA_FUNCTIONS_MAPLANG[228] = ExprLangLexer::NFA_MAPLANG_228;
		NFA_FUNCTIONS_MAPLANG[231] = ExprLangLexer::NFA_MAPLANG_231;
		NFA_FUNCTIONS_MAPLANG[244] = ExprLangLexer::NFA_MAPLANG_244;
		NFA_FUNCTIONS_MAPLANG[246] = ExprLangLexer::NFA_MAPLANG_246;
		NFA_FUNCTIONS_MAPLANG[250] = ExprLangLexer::NFA_MAPLANG_250;
		NFA_FUNCTIONS_MAPLANG[252] = ExprLangLexer::NFA_MAPLANG_252;
		NFA_FUNCTIONS_MAPLANG[254] = ExprLangLexer::NFA_MAPLANG_254;
		NFA_FUNCTIONS_MAPLANG[255] = ExprLangLexer::NFA_MAPLANG_255;
		NFA_FUNCTIONS_MAPLANG[258] = ExprLangLexer::NFA_MAPLANG_258;
		NFA_FUNCTIONS_MAPLANG[269] = ExprLangLexer::NFA_MAPLANG_269;
		NFA_FUNCTIONS_MAPLANG[273] = ExprLangLexer::NFA_MAPLANG_273;
		NFA_FUNCTIONS_MAPLANG[276] = ExprLangLexer::NFA_MAPLANG_276;
		NFA_FUNCTIONS_MAPLANG[278] = ExprLangLexer::NFA_MAPLANG_278;
		NFA_FUNCTIONS_MAPLANG[280] = ExprLangLexer::NFA_MAPLANG_280;
		NFA_FUNCTIONS_MAPLANG[282] = ExprLangLexer::NFA_MAPLANG_282;
		NFA_FUNCTIONS_MAPLANG[283] = ExprLangLexer::NFA_MAPLANG_283;
		NFA_FUNCTIONS_MAPLANG[288] = ExprLangLexer::NFA_MAPLANG_288;
		NFA_FUNCTIONS_MAPLANG[289] = ExprLangLexer::NFA_MAPLANG_289;
		NFA_FUNCTIONS_MAPLANG[290] = ExprLangLexer::NFA_MAPLANG_290;
		NFA_FUNCTIONS_MAPLANG[294] = ExprLangLexer::NFA_MAPLANG_294;
		NFA_FUNCTIONS_MAPLANG[304] = ExprLangLexer::NFA_MAPLANG_304;
		NFA_FUNCTIONS_MAPLANG[308] = ExprLangLexer::NFA_MAPLANG_308;
		NFA_FUNCTIONS_MAPLANG[309] = ExprLangLexer::NFA_MAPLANG_309;
		NFA_FUNCTIONS_MAPLANG[312] = ExprLangLexer::NFA_MAPLANG_312;
		NFA_FUNCTIONS_MAPLANG[316] = ExprLangLexer::NFA_MAPLANG_316;
		NFA_FUNCTIONS_MAPLANG[320] = ExprLangLexer::NFA_MAPLANG_320;
		NFA_FUNCTIONS_MAPLANG[322] = ExprLangLexer::NFA_MAPLANG_322;
		NFA_FUNCTIONS_MAPLANG[327] = ExprLangLexer::NFA_MAPLANG_327;
		NFA_FUNCTIONS_MAPLANG[328] = ExprLangLexer::NFA_MAPLANG_328;
		NFA_FUNCTIONS_MAPLANG[331] = ExprLangLexer::NFA_MAPLANG_331;
		NFA_FUNCTIONS_MAPLANG[337] = ExprLangLexer::NFA_MAPLANG_337;
		NFA_FUNCTIONS_MAPLANG[342] = ExprLangLexer::NFA_MAPLANG_342;
		NFA_FUNCTIONS_MAPLANG[354] = ExprLangLexer::NFA_MAPLANG_354;
		NFA_FUNCTIONS_MAPLANG[358] = ExprLangLexer::NFA_MAPLANG_358;
		NFA_FUNCTIONS_MAPLANG[366] = ExprLangLexer::NFA_MAPLANG_366;
		NFA_FUNCTIONS_MAPLANG[369] = ExprLangLexer::NFA_MAPLANG_369;
		NFA_FUNCTIONS_MAPLANG[374] = ExprLangLexer::NFA_MAPLANG_374;
		NFA_FUNCTIONS_MAPLANG[381] = ExprLangLexer::NFA_MAPLANG_381;
		NFA_FUNCTIONS_MAPLANG[387] = ExprLangLexer::NFA_MAPLANG_387;
		NFA_FUNCTIONS_MAPLANG[391] = ExprLangLexer::NFA_MAPLANG_391;
		NFA_FUNCTIONS_MAPLANG[394] = ExprLangLexer::NFA_MAPLANG_394;
		NFA_FUNCTIONS_MAPLANG[395] = ExprLangLexer::NFA_MAPLANG_395;
		NFA_FUNCTIONS_MAPLANG[400] = ExprLangLexer::NFA_MAPLANG_400;
		NFA_FUNCTIONS_MAPLANG[404] = ExprLangLexer::NFA_MAPLANG_404;
		NFA_FUNCTIONS_MAPLANG[406] = ExprLangLexer::NFA_MAPLANG_406;
		NFA_FUNCTIONS_MAPLANG[417] = ExprLangLexer::NFA_MAPLANG_417;
		NFA_FUNCTIONS_MAPLANG[426] = ExprLangLexer::NFA_MAPLANG_426;
		NFA_FUNCTIONS_MAPLANG[436] = ExprLangLexer::NFA_MAPLANG_436;
		NFA_FUNCTIONS_MAPLANG[446] = ExprLangLexer::NFA_MAPLANG_446;
		NFA_FUNCTIONS_MAPLANG[448] = ExprLangLexer::NFA_MAPLANG_448;
		NFA_FUNCTIONS_MAPLANG[450] = ExprLangLexer::NFA_MAPLANG_450;
		NFA_FUNCTIONS_MAPLANG[452] = ExprLangLexer::NFA_MAPLANG_452;
		NFA_FUNCTIONS_MAPLANG[465] = ExprLangLexer::NFA_MAPLANG_465;
		NFA_FUNCTIONS_MAPLANG[466] = ExprLangLexer::NFA_MAPLANG_466;
		NFA_FUNCTIONS_MAPLANG[469] = ExprLangLexer::NFA_MAPLANG_469;
		NFA_FUNCTIONS_MAPLANG[480] = ExprLangLexer::NFA_MAPLANG_480;
		NFA_FUNCTIONS_MAPLANG[484] = ExprLangLexer::NFA_MAPLANG_484;
		NFA_FUNCTIONS_MAPLANG[489] = ExprLangLexer::NFA_MAPLANG_489;
		NFA_FUNCTIONS_MAPLANG[496] = ExprLangLexer::NFA_MAPLANG_496;
		NFA_FUNCTIONS_MAPLANG[500] = ExprLangLexer::NFA_MAPLANG_500;
		NFA_FUNCTIONS_MAPLANG[505] = ExprLangLexer::NFA_MAPLANG_505;
		NFA_FUNCTIONS_MAPLANG[506] = ExprLangLexer::NFA_MAPLANG_506;
		NFA_FUNCTIONS_MAPLANG[508] = ExprLangLexer::NFA_MAPLANG_508;
		NFA_FUNCTIONS_MAPLANG[513] = ExprLangLexer::NFA_MAPLANG_513;
		NFA_FUNCTIONS_MAPLANG[515] = ExprLangLexer::NFA_MAPLANG_515;
		NFA_FUNCTIONS_MAPLANG[517] = ExprLangLexer::NFA_MAPLANG_517;
		NFA_FUNCTIONS_MAPLANG[522] = ExprLangLexer::NFA_MAPLANG_522;
		NFA_FUNCTIONS_MAPLANG[524] = ExprLangLexer::NFA_MAPLANG_524;
		NFA_FUNCTIONS_MAPLANG[531] = ExprLangLexer::NFA_MAPLANG_531;
		NFA_FUNCTIONS_MAPLANG[534] = ExprLangLexer::NFA_MAPLANG_534;
		NFA_FUNCTIONS_MAPLANG[544] = ExprLangLexer::NFA_MAPLANG_544;
		NFA_FUNCTIONS_MAPLANG[548] = ExprLangLexer::NFA_MAPLANG_548;
		NFA_FUNCTIONS_MAPLANG[552] = ExprLangLexer::NFA_MAPLANG_552;
		NFA_FUNCTIONS_MAPLANG[556] = ExprLangLexer::NFA_MAPLANG_556;
		NFA_FUNCTIONS_MAPLANG[567] = ExprLangLexer::NFA_MAPLANG_567;
		NFA_FUNCTIONS_MAPLANG[568] = ExprLangLexer::NFA_MAPLANG_568;
		NFA_FUNCTIONS_MAPLANG[571] = ExprLangLexer::NFA_MAPLANG_571;
		NFA_FUNCTIONS_MAPLANG[573] = ExprLangLexer::NFA_MAPLANG_573;
		NFA_FUNCTIONS_MAPLANG[576] = ExprLangLexer::NFA_MAPLANG_576;
		NFA_FUNCTIONS_MAPLANG[579] = ExprLangLexer::NFA_MAPLANG_579;
		NFA_FUNCTIONS_MAPLANG[589] = ExprLangLexer::NFA_MAPLANG_589;
		NFA_FUNCTIONS_MAPLANG[590] = ExprLangLexer::NFA_MAPLANG_590;
		NFA_FUNCTIONS_MAPLANG[591] = ExprLangLexer::NFA_MAPLANG_591;
		NFA_FUNCTIONS_MAPLANG[596] = ExprLangLexer::NFA_MAPLANG_596;
		NFA_FUNCTIONS_MAPLANG[605] = ExprLangLexer::NFA_MAPLANG_605;
		NFA_FUNCTIONS_MAPLANG[606] = ExprLangLexer::NFA_MAPLANG_606;
		NFA_FUNCTIONS_MAPLANG[612] = ExprLangLexer::NFA_MAPLANG_612;
		NFA_FUNCTIONS_MAPLANG[616] = ExprLangLexer::NFA_MAPLANG_616;
		NFA_FUNCTIONS_MAPLANG[620] = ExprLangLexer::NFA_MAPLANG_620;
		NFA_FUNCTIONS_MAPLANG[624] = ExprLangLexer::NFA_MAPLANG_624;
		NFA_FUNCTIONS_MAPLANG[625] = ExprLangLexer::NFA_MAPLANG_625;
		NFA_FUNCTIONS_MAPLANG[628] = ExprLangLexer::NFA_MAPLANG_628;
		NFA_FUNCTIONS_MAPLANG[635] = ExprLangLexer::NFA_MAPLANG_635;
		NFA_FUNCTIONS_MAPLANG[637] = ExprLangLexer::NFA_MAPLANG_637;
		NFA_FUNCTIONS_MAPLANG[642] = ExprLangLexer::NFA_MAPLANG_642;
		NFA_FUNCTIONS_MAPLANG[643] = ExprLangLexer::NFA_MAPLANG_643;
		NFA_FUNCTIONS_MAPLANG[646] = ExprLangLexer::NFA_MAPLANG_646;
		NFA_FUNCTIONS_MAPLANG[651] = ExprLangLexer::NFA_MAPLANG_651;
		NFA_FUNCTIONS_MAPLANG[658] = ExprLangLexer::NFA_MAPLANG_658;
		NFA_FUNCTIONS_MAPLANG[662] = ExprLangLexer::NFA_MAPLANG_662;
		NFA_FUNCTIONS_MAPLANG[676] = ExprLangLexer::NFA_MAPLANG_676;
		NFA_FUNCTIONS_MAPLANG[678] = ExprLangLexer::NFA_MAPLANG_678;
		NFA_FUNCTIONS_MAPLANG[683] = ExprLangLexer::NFA_MAPLANG_683;
		NFA_FUNCTIONS_MAPLANG[685] = ExprLangLexer::NFA_MAPLANG_685;
		NFA_FUNCTIONS_MAPLANG[686] = ExprLangLexer::NFA_MAPLANG_686;
		NFA_FUNCTIONS_MAPLANG[690] = ExprLangLexer::NFA_MAPLANG_690;
		NFA_FUNCTIONS_MAPLANG[695] = ExprLangLexer::NFA_MAPLANG_695;
		NFA_FUNCTIONS_MAPLANG[701] = ExprLangLexer::NFA_MAPLANG_701;
		NFA_FUNCTIONS_MAPLANG[703] = ExprLangLexer::NFA_MAPLANG_703;
		NFA_FUNCTIONS_MAPLANG[717] = ExprLangLexer::NFA_MAPLANG_717;
		NFA_FUNCTIONS_MAPLANG[724] = ExprLangLexer::NFA_MAPLANG_724;
		NFA_FUNCTIONS_MAPLANG[730] = ExprLangLexer::NFA_MAPLANG_730;
		NFA_FUNCTIONS_MAPLANG[731] = ExprLangLexer::NFA_MAPLANG_731;
		NFA_FUNCTIONS_MAPLANG[735] = ExprLangLexer::NFA_MAPLANG_735;
		NFA_FUNCTIONS_MAPLANG[743] = ExprLangLexer::NFA_MAPLANG_743;
		NFA_FUNCTIONS_MAPLANG[745] = ExprLangLexer::NFA_MAPLANG_745;
		NFA_FUNCTIONS_MAPLANG[769] = ExprLangLexer::NFA_MAPLANG_769;
		NFA_FUNCTIONS_MAPLANG[773] = ExprLangLexer::NFA_MAPLANG_773;
		NFA_FUNCTIONS_MAPLANG[775] = ExprLangLexer::NFA_MAPLANG_775;
		NFA_FUNCTIONS_MAPLANG[776] = ExprLangLexer::NFA_MAPLANG_776;
		NFA_FUNCTIONS_MAPLANG[778] = ExprLangLexer::NFA_MAPLANG_778;
		NFA_FUNCTIONS_MAPLANG[781] = ExprLangLexer::NFA_MAPLANG_781;
		NFA_FUNCTIONS_MAPLANG[785] = ExprLangLexer::NFA_MAPLANG_785;
		NFA_FUNCTIONS_MAPLANG[787] = ExprLangLexer::NFA_MAPLANG_787;
		NFA_FUNCTIONS_MAPLANG[789] = ExprLangLexer::NFA_MAPLANG_789;
		NFA_FUNCTIONS_MAPLANG[790] = ExprLangLexer::NFA_MAPLANG_790;
		NFA_FUNCTIONS_MAPLANG[812] = ExprLangLexer::NFA_MAPLANG_812;
		NFA_FUNCTIONS_MAPLANG[814] = ExprLangLexer::NFA_MAPLANG_814;
		NFA_FUNCTIONS_MAPLANG[816] = ExprLangLexer::NFA_MAPLANG_816;
	}

	/**
	 * No initializer: static initializers run in textual order, so one added here would run after
	 * the static block near the top and replace the filled table.
	 */
	@SuppressWarnings("unchecked")
	private static ToIntBiFunction<Integer, BitSet>[] NFA_FUNCTIONS_MAPLANG;

	/**
	 * Runs the MAPLANG automaton from the character already in curChar, feeding one code point per
	 * step until no state survives or input ends, and records the longest accepted length in
	 * matchedPos and its kind in matchedKind. Callers must set matchedKind to Integer.MAX_VALUE
	 * first, because a run that accepts nothing leaves it untouched.
	 */
	private final void moveNfa_MAPLANG() {
		charsRead = 0;
		kind = 0x7fffffff;
		do {
			currentStates.clear();
			// The first step uses start state 46 with the curChar from beginToken; later steps
			// take the survivors of the previous step and read a new character.
			if (charsRead == 0) {
				currentStates.set(46);
			}
			else {
				currentStates.or(nextStates);
				int retval;
				// End of input mid-token stops the run but keeps the longest match recorded so
				// far; charsRead then counts only the characters actually read.
				if ((retval = input_stream.readChar()) < 0) {
					return;
				}
				else {
					this.curChar = retval;
				}
			}
			nextStates.clear();
			int nextActive = currentStates.nextSetBit(0);
			while (nextActive != -1) {

				ToIntBiFunction<Integer, BitSet> func = NFA_FUNCTIONS_MAPLANG[nextActive];
				// The int code point is boxed for the generic interface and unboxed again by the
				// method reference.
				int returnedKind = func.applyAsInt((Integer) curChar, nextStates);
				// The lowest kind among all states accepting this character wins; on a digit state
				// 404 offers 37 and state 42 offers 50, giving 37.
				kind = Math.min(returnedKind, kind);

				nextActive = currentStates.nextSetBit(nextActive + 1);
			}
			// A later accepting step overwrites an earlier one, which yields the longest match:
			// for "!=" kind 29 is recorded at offset 0, then kind 28 at offset 1.
			if (kind != 0x7fffffff) {
				this.matchedKind = kind;
				matchedPos = charsRead;
				kind = 0x7fffffff;
			}
			// Incremented after the character is processed, so on exit it equals the number of
			// characters consumed.
			charsRead++;
		}
		while (!nextStates.isEmpty());
	}

	/**
	 * Start state of BLOCK_COMMENT_STATE: every code point up to 1114111 accepts kind 62, and '*'
	 * also arms 5 so that a following '/' can extend the match.
	 */
	static int NFA_COMPOSITE_BLOCK_COMMENT_STATE_0(int curChar,
			BitSet nextStates) {
		int kind = 0x7fffffff;
		if (curChar == 42) {
			nextStates.set(5);
		}
		if (curChar >= 0
				&& curChar <= 1114111) {
			kind = Math.min(kind, 62);
		}
		return kind;
	}

	static int NFA_BLOCK_COMMENT_STATE_2(int curChar, BitSet nextStates) {
		if (curChar == 42) {
			nextStates.set(5);
		}
		return 0x7fffffff;
	}

	static int NFA_BLOCK_COMMENT_STATE_5(int curChar, BitSet nextStates) {
		if (curChar == 47) {
			return 61;
		}
		return 0x7fffffff;
	}

	static int NFA_BLOCK_COMMENT_STATE_6(int curChar, BitSet nextStates) {
		if (curChar >= 0
				&& curChar <= 1114111) {
			return 62;
		}
		return 0x7fffffff;
	}

	/**
	 * Seven slots with 0, 2, 5 and 6 filled; the start state 0 only sets 5, and 5 sets nothing, so
	 * a run here reads at most two characters.
	 */
	private static void NFA_FUNCTIONS_BLOCK_COMMENT_STATE_init() {
		NFA_FUNCTIONS_BLOCK_COMMENT_STATE = new ToIntBiFunction[7];
		NFA_FUNCTIONS_BLOCK_COMMENT_STATE[0] = ExprLangLexer::NFA_COMPOSITE_BLOCK_COMMENT_STATE_0;
		NFA_FUNCTIONS_BLOCK_COMMENT_STATE[2] = ExprLangLexer::NFA_BLOCK_COMMENT_STATE_2;
		NFA_FUNCTIONS_BLOCK_COMMENT_STATE[5] = ExprLangLexer::NFA_BLOCK_COMMENT_STATE_5;
		NFA_FUNCTIONS_BLOCK_COMMENT_STATE[6] = ExprLangLexer::NFA_BLOCK_COMMENT_STATE_6;
	}

	/**
	 * The same textual-order rule as for NFA_FUNCTIONS_MAPLANG applies: an initializer here would
	 * replace the filled table.
	 */
	@SuppressWarnings("unchecked")
	private static ToIntBiFunction<Integer, BitSet>[] NFA_FUNCTIONS_BLOCK_COMMENT_STATE;

	private final void moveNfa_BLOCK_COMMENT_STATE() {
		charsRead = 0;
		kind = 0x7fffffff;
		do {
			currentStates.clear();
			if (charsRead == 0) {
				currentStates.set(0);
			}
			else {
				currentStates.or(nextStates);
				int retval;
				// As in MAPLANG, end of input stops the run and keeps any match already recorded.
				if ((retval = input_stream.readChar()) < 0) {
					return;
				}
				else {
					this.curChar = retval;
				}
			}
			nextStates.clear();
			int nextActive = currentStates.nextSetBit(0);
			while (nextActive != -1) {

				ToIntBiFunction<Integer, BitSet> func = NFA_FUNCTIONS_BLOCK_COMMENT_STATE[nextActive];
				int returnedKind = func.applyAsInt((Integer) curChar, nextStates);
				kind = Math.min(returnedKind, kind);

				nextActive = currentStates.nextSetBit(nextActive + 1);
			}
			if (kind != 0x7fffffff) {
				this.matchedKind = kind;
				matchedPos = charsRead;
				kind = 0x7fffffff;
			}
			charsRead++;
		}
		while (!nextStates.isEmpty());
	}
}
