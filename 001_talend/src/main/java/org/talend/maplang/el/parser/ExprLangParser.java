/*
 * Turns the token stream into an ELNode tree. The constructor reads every token up front into a
 * list, and the methods walk it with an index, one method per precedence level, each calling the
 * next tighter one and gathering operands and operator nodes in a holder node that addOperands
 * folds into the parent. Keywords are not token types: if, else, switch, case and default arrive
 * as HPATH tokens and are recognised by their text in any case, while the ParsingContext is told
 * which keywords may come next. Errors are ParseExceptions carrying the current token, the one
 * before it and the expected kinds.
 */
package org.talend.maplang.el.parser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.talend.maplang.el.parser.ExprLangConstants.TokenType;
import org.talend.maplang.el.parser.internal.ParseExceptionDetails;
import org.talend.maplang.el.parser.internal.ParsingContext;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;

/**
 * Recursive-descent parser of the expression language, over the tokens of {@link ExprLangLexer}.
 * <p>
 * Grammar (keywords are identifiers, read as HPATH tokens and tracked by the {@link ParsingContext}):
 *
 * <pre>
 * parse       := statements EOF                          (ROOT)
 * valueExpr   := expression EOF
 * statements  := [statement (";" statement)* [";"]]
 * statement   := (HPATH | VARIABLE) "=" expression       (ASSIGN)
 *              | expression
 * expression  := and ("||" and)*                          (OR)
 * and         := comparison ("&amp;&amp;" comparison)*           (AND)
 * comparison  := additive [("==" | "!=" | "&lt;" | "&lt;=" | "&gt;" | "&gt;=") additive]
 * additive    := multiplicative (("+" | "-") multiplicative)*
 * multiplicative := unary (("*" | "/" | "%") unary)*
 * unary       := "!" unary | "-" unary | primary
 * primary     := literal | VARIABLE | HPATH | true | false | null | "(" expression ")"
 *              | "{" statements "}"                     (EXPR_BLOCK)
 *              | HPATH "(" [expression ("," expression)*] ")"   (FUNCTION_CALL)
 *              | if "(" expression ")" statement (else if "(" expression ")" statement)* [else statement]
 *              | switch "(" expression ")" "{" (case expression ":" statements)* [default ":" statements] "}"
 * </pre>
 */
@SuppressWarnings("nls")
public class ExprLangParser implements ExprLangConstants {

	private static final String IF = "if";
	private static final String ELSE = "else";
	private static final String SWITCH = "switch";
	private static final String CASE = "case";
	private static final String DEFAULT = "default";

	/**
	 * Reported as expected when primary finds none of its forms; NOT and MINUS are listed because
	 * unary handles them before primary.
	 */
	private static final List<TokenType> PRIMARY_START = Arrays.asList(TokenType.INTEGER_LITERAL,
			TokenType.LONG_LITERAL, TokenType.DECIMAL_LITERAL, TokenType.DOUBLE_LITERAL, TokenType.FLOAT_LITERAL,
			TokenType.BYTES_LITERAL, TokenType.STRING_LITERAL, TokenType.VARIABLE, TokenType.HPATH, TokenType.LPAREN,
			TokenType.LBRACE, TokenType.NOT, TokenType.MINUS);

	/**
	 * Every token of the input, ending with one EOF; splitSign may insert tokens, shifting those
	 * at and after index.
	 */
	private final List<Token> tokens = new ArrayList<>();

	/**
	 * Position of the current token; it never passes the final EOF.
	 */
	private int index;

	private String expression;

	private final ParsingContext parsingContext = new ParsingContext();

	public ExprLangParser(Reader reader) {
		ExprLangLexer lexer = new ExprLangLexer(reader);
		Token token;
		// Lexing stops right after the first EOF, so the list ends with it and peek can clamp to
		// it.
		do {
			token = lexer.getNextToken();
			tokens.add(token);
		} while (token.getType() != TokenType.EOF);
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public ParsingContext getParsingContext() {
		return parsingContext;
	}

	/**
	 * Parses a whole expression (a list of statements) into a ROOT node.
	 */
	public ELNode parse() throws ParseException {
		ELNode root = new ELNode(ELNodeType.ROOT);
		root.setLocation(1, 1);
		// Statements stop only at EOF; an empty input gives a ROOT with no children.
		statements(root, TokenType.EOF, false);
		consume(TokenType.EOF);
		return root;
	}

	/**
	 * Parses a single value expression into the given node.
	 */
	public void valueExpr(ELNode model) throws ParseException {
		// No statements here: an assignment or a semicolon leaves a token before EOF and fails.
		expression(model);
		consume(TokenType.EOF);
	}

	// ---- statements ----

	private void statements(ELNode parent, TokenType end, boolean caseBody) throws ParseException {
		// Inside a case body the loop also stops at the next case or default, which belongs to the
		// enclosing switch.
		while (!isAt(end) && !(caseBody && isCaseOrDefault())) {
			statement(parent);
			if (caseBody) {
				parsingContext.expectingKeyword(true, CASE, DEFAULT);
			}
			if (isAt(TokenType.SEMICOLON)) {
				// Several semicolons in a row are allowed, and a trailing one too: 'a;;b;' parses
				// as two statements.
				while (isAt(TokenType.SEMICOLON)) {
					next();
				}
				// Keyword expectations are reset only outside case bodies, where case and default
				// must stay expected.
				if (!caseBody) {
					parsingContext.clearKeyword();
				}
			} else if (!isAt(end) && !(caseBody && isCaseOrDefault())) {
				// Two statements need a separator: 'a b' fails expecting ; or the end token.
				throw error(TokenType.SEMICOLON, end);
			}
		}
	}

	/** In a switch, a case body ends at the next case or default. */
	private boolean isCaseOrDefault() {
		return isKeyword(CASE) || isKeyword(DEFAULT);
	}

	private void statement(ELNode parent) throws ParseException {
		// One token of lookahead tells an assignment from an expression: 'x = 1' assigns and 'x ==
		// 1' compares, since == is its own EQUAL token.
		if ((isAt(TokenType.HPATH) || isAt(TokenType.VARIABLE)) && peek(1).getType() == TokenType.ASSIGN) {
			Token target = next();
			Token assign = next();
			ELNode assignNode = newNode(ELNodeType.ASSIGN, assign.getImage(), assign);
			// The target is ASSIGN's first child; the value expression parsed below becomes the
			// second.
			assignNode.addChild(newNode(target.getType() == TokenType.VARIABLE ? ELNodeType.VARIABLE : ELNodeType.HPATH,
					target.getImage(), target));
			expression(assignNode);
			parent.addChild(assignNode);
		} else {
			expression(parent);
		}
	}

	// ---- operators ----

	private void expression(ELNode parent) throws ParseException {
		// The holder keeps operands and OR nodes in source order, such as a, ||, b, ||, c.
		ELNode build = new ELNode();
		and(build);
		while (isAt(TokenType.OR)) {
			build.addChild(operator(ELNodeType.OR));
			and(build);
		}
		// OR and AND pass true, so a chain becomes one node with all its operands instead of
		// nested pairs.
		addOperands(parent, build, true);
	}

	private void and(ELNode parent) throws ParseException {
		ELNode build = new ELNode();
		comparison(build);
		while (isAt(TokenType.AND)) {
			build.addChild(operator(ELNodeType.AND));
			comparison(build);
		}
		addOperands(parent, build, true);
	}

	private void comparison(ELNode parent) throws ParseException {
		ELNode build = new ELNode();
		additive(build);
		// At most one comparison per level: in 'a < b < c' the second < is left over and the
		// statement fails expecting a separator.
		ELNodeType type = comparisonType(peek(0).getType());
		if (type != null) {
			build.addChild(operator(type));
			additive(build);
		}
		addOperands(parent, build, false);
	}

	private static ELNodeType comparisonType(TokenType type) {
		switch (type) {
		case EQUAL:
			return ELNodeType.EQUAL;
		case NOT_EQUAL:
			return ELNodeType.NOT_EQUAL;
		case LOWER_THAN:
			return ELNodeType.LOWER_THAN;
		case LOWER_OR_EQUAL:
			return ELNodeType.LOWER_OR_EQUAL;
		case GREATER_THAN:
			return ELNodeType.GREATER_THAN;
		case GREATER_OR_EQUAL:
			return ELNodeType.GREATER_OR_EQUAL;
		default:
			return null;
		}
	}

	private void additive(ELNode parent) throws ParseException {
		ELNode build = new ELNode();
		multiplicative(build);
		while (true) {
			if (isAt(TokenType.PLUS)) {
				build.addChild(operator(ELNodeType.PLUS));
			} else if (isAt(TokenType.MINUS)) {
				build.addChild(operator(ELNodeType.MINUS));
			} else if (isSignedNumber(peek(0))) {
				// the lexer reads "a-5" as "a" and "-5": the sign is the operator
				splitSign();
				// After the split the inserted MINUS is current, so it becomes the operator and
				// multiplicative reads the unsigned number: 'a-5' gives a MINUS node over a and 5.
				build.addChild(operator(ELNodeType.MINUS));
			} else {
				break;
			}
			multiplicative(build);
		}
		// 'a - b + c' thus groups as (a - b) + c.
		addOperands(parent, build, false);
	}

	private void multiplicative(ELNode parent) throws ParseException {
		ELNode build = new ELNode();
		unary(build);
		while (true) {
			if (isAt(TokenType.MULTIPLY)) {
				build.addChild(operator(ELNodeType.MULTIPLY));
			} else if (isAt(TokenType.DIVIDE)) {
				build.addChild(operator(ELNodeType.DIVIDE));
			} else if (isAt(TokenType.MODULO)) {
				build.addChild(operator(ELNodeType.MODULO));
			} else {
				break;
			}
			unary(build);
		}
		addOperands(parent, build, false);
	}

	private void unary(ELNode parent) throws ParseException {
		if (isAt(TokenType.NOT)) {
			// ! applies to a whole unary, so '!!a' nests two NOT nodes.
			ELNode not = operator(ELNodeType.NOT);
			unary(not);
			parent.addChild(not);
		} else if (isAt(TokenType.MINUS)) {
			// -x is read as 0 - x
			Token minus = peek(0);
			ELNode minusNode = operator(ELNodeType.MINUS);
			// The zero literal carries the minus sign's location.
			minusNode.addChild(newNode(ELNodeType.INTEGER_LITERAL, "0", minus));
			unary(minusNode);
			parent.addChild(minusNode);
		} else {
			primary(parent);
		}
	}

	/**
	 * Adds the operands and operators gathered in the build node to the parent: a single operand as
	 * is, else as one multi-operand node (logical operators) or a left-associative binary tree.
	 */
	private static void addOperands(ELNode parent, ELNode build, boolean multiOperand) {
		if (build.hasSingleChild()) {
			parent.addBuildNode(build);
		} else if (multiOperand) {
			parent.addMultiOperandNode(build);
		} else {
			parent.addBinaryOperandNode(build);
		}
	}

	private ELNode operator(ELNodeType type) {
		Token token = next();
		return newNode(type, token.getImage(), token);
	}

	// ---- primary ----

	private void primary(ELNode parent) throws ParseException {
		Token token = peek(0);
		switch (token.getType()) {
		case INTEGER_LITERAL:
		case LONG_LITERAL:
		case DECIMAL_LITERAL:
		case DOUBLE_LITERAL:
		case FLOAT_LITERAL:
		case BYTES_LITERAL:
			next();
			// Literal node types share the token types' names; valueOf throws
			// IllegalArgumentException if ELNodeType lacks one of them.
			parent.addChild(newNode(ELNodeType.valueOf(token.getType().name()), token.getImage(), token));
			break;
		case STRING_LITERAL:
			next();
			// The node holds the unquoted text with escape sequences already replaced.
			parent.addChild(newNode(ELNodeType.STRING_LITERAL, unquote(token.getImage()), token));
			break;
		case VARIABLE:
			next();
			parent.addChild(newNode(ELNodeType.VARIABLE, token.getImage(), token));
			break;
		case LPAREN:
			next();
			// Parentheses add no node: the inner expression goes straight to parent, and grouping
			// shows only in the tree's shape.
			expression(parent);
			consume(TokenType.RPAREN);
			break;
		case LBRACE:
			next();
			ELNode block = newNode(ELNodeType.EXPR_BLOCK, null, token);
			// A block holds statements up to its }, so '{a = 1; a + 1}' gives an EXPR_BLOCK with
			// two children.
			statements(block, TokenType.RBRACE, false);
			consume(TokenType.RBRACE);
			parent.addChild(block);
			break;
		case HPATH:
			hpath(parent);
			break;
		default:
			throw error(PRIMARY_START);
		}
	}

	private void hpath(ELNode parent) throws ParseException {
		Token token = next();
		String image = token.getImage();
		// A following ( makes the name a call or a control keyword; without it, if and switch are
		// plain hpaths.
		boolean call = isAt(TokenType.LPAREN);
		if (call && IF.equalsIgnoreCase(image)) {
			ifThenElse(parent, token);
		} else if (call && SWITCH.equalsIgnoreCase(image)) {
			switchCases(parent, token);
		} else if (call) {
			// Consumes the (; a call with nothing before ) gets no arguments.
			next();
			ELNode args = new ELNode();
			if (!isAt(TokenType.RPAREN)) {
				expression(args);
				while (isAt(TokenType.COMMA)) {
					next();
					expression(args);
				}
			}
			// On failure both ) and , are reported as expected, since either could continue an
			// argument list.
			consume(TokenType.RPAREN, TokenType.COMMA);
			ELNode function = parent.addFunctionCall(image, args);
			// The call node takes the function name's location, not the parenthesis'.
			function.setLocation(token.getBeginLine(), token.getBeginColumn());
		} else if ("true".equalsIgnoreCase(image) || "false".equalsIgnoreCase(image)) {
			// true and false match in any case and are stored lowercase, so TRUE becomes true.
			parent.addChild(newNode(ELNodeType.BOOLEAN_LITERAL, image.toLowerCase(), token));
		} else if ("null".equalsIgnoreCase(image)) {
			parent.addChild(newNode(ELNodeType.NULL_LITERAL, image, token));
		} else {
			parent.addChild(newNode(ELNodeType.HPATH, image, token));
		}
	}

	private void ifThenElse(ELNode parent, Token ifToken) throws ParseException {
		ELNode ifNode = newNode(ELNodeType.IF_THEN_ELSE, ifToken.getImage(), ifToken);
		boolean more = true;
		// Each round parses one if or else-if branch: CONDITION and THEN children alternate and an
		// optional ELSE comes last, so 'if (a) x else if (b) y else z' gives CONDITION, THEN,
		// CONDITION, THEN, ELSE.
		while (more) {
			Token lparen = consume(TokenType.LPAREN);
			ELNode condition = newNode(ELNodeType.CONDITION, null, lparen);
			expression(condition);
			consume(TokenType.RPAREN);
			ELNode then = newNode(ELNodeType.THEN, null, peek(0));
			// A branch body is one statement; several need braces to form a block.
			statement(then);
			ifNode.addChild(condition);
			ifNode.addChild(then);
			more = false;
			// The context is told that else may follow here, whether or not it does.
			parsingContext.expectingKeyword(true, ELSE);
			if (isKeyword(ELSE)) {
				Token elseToken = next();
				// else if needs ( right after if; without it, if is read as an hpath inside the
				// else statement.
				if (isKeyword(IF) && peek(1).getType() == TokenType.LPAREN) {
					parsingContext.expectingKeyword(false, ELSE, IF);
					// Consumes the if token; the next round reads its ( and condition.
					parsingContext.consumeCompositeKeyword(ELSE, next().getImage());
					more = true;
				} else {
					parsingContext.consumeKeyword(ELSE);
					ELNode elseNode = newNode(ELNodeType.ELSE, elseToken.getImage(), elseToken);
					statement(elseNode);
					ifNode.addChild(elseNode);
				}
			}
		}
		parent.addChild(ifNode);
	}

	private void switchCases(ELNode parent, Token switchToken) throws ParseException {
		ELNode switchNode = newNode(ELNodeType.SWITCH, switchToken.getImage(), switchToken);
		Token lparen = consume(TokenType.LPAREN);
		ELNode condition = newNode(ELNodeType.CONDITION, null, lparen);
		expression(condition);
		consume(TokenType.RPAREN);
		// Children are the CONDITION first, then one CASE per case in order, then at most one
		// DEFAULT.
		switchNode.addChild(condition);
		consume(TokenType.LBRACE);
		parsingContext.expectingKeyword(false, CASE, DEFAULT);
		// All cases must precede default: a case after default is not read, and the closing } then
		// fails.
		while (isKeyword(CASE)) {
			Token caseToken = next();
			parsingContext.consumeKeyword(CASE);
			ELNode caseNode = newNode(ELNodeType.CASE, caseToken.getImage(), caseToken);
			expression(caseNode);
			caseBody(caseNode, consume(TokenType.COLON));
			switchNode.addChild(caseNode);
		}
		if (isKeyword(DEFAULT)) {
			Token defaultToken = next();
			parsingContext.consumeKeyword(DEFAULT);
			ELNode defaultNode = newNode(ELNodeType.DEFAULT, defaultToken.getImage(), defaultToken);
			caseBody(defaultNode, consume(TokenType.COLON));
			switchNode.addChild(defaultNode);
		}
		// Only the CONDITION child means the braces held neither case nor default; keywords are
		// HPATH tokens, hence HPATH as the expected kind.
		if (switchNode.getNbrOfChildren() == 1) {
			// neither case nor default
			throw error(TokenType.HPATH);
		}
		consume(TokenType.RBRACE);
		// Once the switch is closed no keyword is expected any more.
		parsingContext.clearKeyword();
		parent.addChild(switchNode);
	}

	private void caseBody(ELNode caseNode, Token colon) throws ParseException {
		ELNode body = newNode(ELNodeType.EXPR_BLOCK, null, colon);
		parsingContext.expectingKeyword(true, CASE, DEFAULT);
		// The body ends at } or, through the case flag, at the next case or default, so 'case 1:
		// a; b case 2: c' gives a body of a and b.
		statements(body, TokenType.RBRACE, true);
		caseNode.addChild(body);
	}

	// ---- tokens ----

	private Token peek(int ahead) {
		// Lookahead past the end returns the final EOF instead of failing.
		return tokens.get(Math.min(index + ahead, tokens.size() - 1));
	}

	private Token next() {
		Token token = peek(0);
		// At EOF the index stays put, so next keeps returning EOF.
		if (index < tokens.size() - 1) {
			index++;
		}
		return token;
	}

	private boolean isAt(TokenType type) {
		return peek(0).getType() == type;
	}

	private boolean isKeyword(String keyword) {
		return isAt(TokenType.HPATH) && keyword.equalsIgnoreCase(peek(0).getImage());
	}

	private boolean isSignedNumber(Token token) {
		switch (token.getType()) {
		case INTEGER_LITERAL:
		case LONG_LITERAL:
		case DECIMAL_LITERAL:
		case DOUBLE_LITERAL:
		case FLOAT_LITERAL:
			// Only literals whose text carries the sign count.
			return token.getImage().startsWith("-");
		default:
			return false;
		}
	}

	/** Replaces the current signed number token by a MINUS token and the unsigned number. */
	private void splitSign() {
		Token number = peek(0);
		// The new MINUS sits at the number's first column and the number starts one column later:
		// -5 at column 3 becomes - at 3 and 5 at 4.
		Token minus = new Token(TokenType.MINUS, "-", number.getInputSource());
		minus.setBeginLine(number.getBeginLine());
		minus.setBeginColumn(number.getBeginColumn());
		minus.setEndLine(number.getBeginLine());
		minus.setEndColumn(number.getBeginColumn());
		number.setImage(number.getImage().substring(1));
		number.setBeginColumn(number.getBeginColumn() + 1);
		// Inserted at index, before the number, so the minus is now the current token.
		tokens.add(index, minus);
	}

	/** Consumes the next token if it is of the first given type, else fails expecting the given types. */
	private Token consume(TokenType type, TokenType... otherExpected) throws ParseException {
		// The error lists the first type and any others given, so callers can name every token
		// that would have been valid.
		if (!isAt(type)) {
			List<TokenType> expected = new ArrayList<>();
			expected.add(type);
			expected.addAll(Arrays.asList(otherExpected));
			throw error(expected);
		}
		return next();
	}

	private ParseException error(TokenType... expected) {
		return error(Arrays.asList(expected));
	}

	private ParseException error(List<TokenType> expected) {
		// The token before the current one gives context; at the very start there is none.
		return new ParseException(peek(0), index > 0 ? tokens.get(index - 1) : null, expected);
	}

	private static ELNode newNode(ELNodeType type, String image, Token token) {
		ELNode node = new ELNode(type, image);
		node.setLocation(token.getBeginLine(), token.getBeginColumn());
		return node;
	}

	/** The text of a string literal: quotes removed, escape sequences replaced. */
	private static String unquote(String literal) {
		StringBuilder buf = new StringBuilder();
		// Skips the first and last characters, the quotes; a backslash right before the closing
		// quote is kept as is.
		for (int i = 1; i < literal.length() - 1; i++) {
			char ch = literal.charAt(i);
			if (ch == '\\' && i + 1 < literal.length() - 1) {
				// An unknown escape keeps the escaped character, so a backslash before a quote
				// gives the quote and two backslashes give one.
				char escaped = literal.charAt(++i);
				switch (escaped) {
				case 'n':
					buf.append('\n');
					break;
				case 't':
					buf.append('\t');
					break;
				case 'r':
					buf.append('\r');
					break;
				case 'b':
					buf.append('\b');
					break;
				case 'f':
					buf.append('\f');
					break;
				case 'u':
					// After u the next four hex digits are read as a character code and skipped
					// over.
					buf.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
					i += 4;
					break;
				default:
					buf.append(escaped);
				}
			} else {
				buf.append(ch);
			}
		}
		return buf.toString();
	}

	// ---- error details ----

	public ParseExceptionDetails getExceptionDetails(ParseException e) {
		// A view over the exception for callers outside the parser; token-based answers are null
		// when the exception has no token.
		return new ParseExceptionDetails() {

			@Override
			public String getMessage() {
				return e.getMessage();
			}

			@Override
			public boolean hasToken() {
				return e.getToken() != null;
			}

			@Override
			public boolean isInvalidToken() {
				// True when the offending token is an InvalidToken.
				return e.getToken() instanceof InvalidToken;
			}

			@Override
			public String getTokenImage() {
				return hasToken() ? e.getToken().getImage() : null;
			}

			@Override
			public Location getLastLocation() {
				return hasToken() ? e.getToken().getLocation() : null;
			}

			@Override
			public boolean hasExpectedTokens() {
				return !e.getExpectedTokens().isEmpty();
			}

			@Override
			public List<String> getExpectedTokens() {
				return e.getExpectedTokens();
			}
		};
	}
}
