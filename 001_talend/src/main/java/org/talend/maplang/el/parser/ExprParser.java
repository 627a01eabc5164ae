/*
 * Parses expression text into an ELNode model. Each call creates a new ExprLangParser, and an
 * InternalParser callback picks the grammar entry rule. A ParseException is turned into an
 * ExprLangException whose message comes from the error message provider.
 */
package org.talend.maplang.el.parser;

import java.io.StringReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.talend.maplang.el.parser.internal.ELParserErrorMessageProvider;
import org.talend.maplang.el.parser.internal.ParseExceptionDetails;
import org.talend.maplang.el.parser.internal.ParsingContext;
import org.talend.maplang.el.parser.model.ELNode;
import org.talend.maplang.el.parser.model.ELNodeType;

/**
 * EL parser. Calls the generated parser and turns a parse exception into a readable syntax error
 * message. If no syntax error occurred, the EL model is returned. </br>
 * 
 */
@SuppressWarnings("nls")
public class ExprParser {

	private static final Logger LOG = LoggerFactory.getLogger(ExprParser.class);

	private ParserErrorMessageProvider errorMessageProvider;

	public ExprParser() {
		super();
	}

	/**
	 * Uses the given provider to build syntax error messages.
	 * 
	 * @param errorMessageProvider
	 */
	public ExprParser(ParserErrorMessageProvider errorMessageProvider) {
		super();
		this.errorMessageProvider = errorMessageProvider;
	}

	private String getErrorMessage(ParseExceptionDetails exceptionDetails,
			ParsingContext parsingContext, String expression) {
		// With no provider given, an ELParserErrorMessageProvider is created on the first error
		// and kept for later calls.
		if (this.errorMessageProvider == null) {
			this.errorMessageProvider = new ELParserErrorMessageProvider();
		}
		return this.errorMessageProvider.getErrorMessage(exceptionDetails, parsingContext, expression);
	}

	public ELNode parse(String expression) throws ExprLangException {
		return parseExpr(expression, new InternalParser() {

			@Override
			public ELNode parse(ExprLangParser parser) throws ParseException {
				return parser.parse();
			}
		});

	}

	public ELNode parseValueExpr(String expression) throws ExprLangException {
		return parseExpr(expression, new InternalParser() {

			@Override
			public ELNode parse(ExprLangParser parser) throws ParseException {
				// The value-expression rule fills a ROOT node passed in, instead of returning its
				// own model as parse() does.
				ELNode model = new ELNode(ELNodeType.ROOT);
				parser.valueExpr(model);
				return model;
			}
		});

	}

	private ELNode parseExpr(String expression, InternalParser internalParser) throws ExprLangException {

		ExprLangParser parser = new ExprLangParser(new StringReader(expression));
		// The full text is handed to the parser along with the reader.
		parser.setExpression(expression);
		ELNode model = null;

		if (LOG.isDebugEnabled()) {
			LOG.debug("Parse EL expression: " + expression);
		}

		try {
			// The parser object must stay in scope after a failure, because its exception details
			// and parsing context are read to build the message.
			model = internalParser.parse(parser);
		} catch (ParseException e) {
			// Only ParseException is translated here. Other exceptions thrown by the parser pass
			// through unchanged.
			throw new ExprLangException(
					getErrorMessage(parser.getExceptionDetails(e), parser.getParsingContext(), expression));
		}

		// The guard avoids building the model's string form when debug logging is off.
		if (LOG.isDebugEnabled()) {
			LOG.debug("Generated EL model: " + model.toString());
		}

		return model;
	}

	private interface InternalParser {
		ELNode parse(ExprLangParser parser) throws ParseException;
	}
}
