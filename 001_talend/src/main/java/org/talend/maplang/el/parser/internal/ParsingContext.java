/*
 * Tracks the keywords the parser is currently waiting for. expectingKeyword replaces the pending
 * set, and consumeKeyword or consumeCompositeKeyword checks each given keyword against it,
 * ignoring case, before emptying it. Replacing the set, or calling clearKeyword, fails if a
 * non-optional keyword is still pending. getExpectedKeywords exposes the pending images so error
 * messages can list them.
 */
package org.talend.maplang.el.parser.internal;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.talend.maplang.el.parser.Messages;

/**
 * Parsing context to handle keyword expectations.
 * 
 */
public class ParsingContext {

	/**
	 * ExpectedKeyword keeps Object identity equality, so adding the same image twice gives two
	 * entries. Iteration order is not fixed.
	 */
	private Set<ExpectedKeyword> currentExpectedKeywords = new HashSet<ExpectedKeyword>();

	public void expectingKeyword(boolean optional, String... expectedKeywords) throws ParsingContextException {
		// The previous expectation is checked before it is replaced, so a mandatory keyword that
		// was never consumed raises missingKeyword here.
		clearExpectedKeywords(true);

		for (String expectedKeyword : expectedKeywords) {
			currentExpectedKeywords.add(new ExpectedKeyword(expectedKeyword, optional));
		}
	}

	protected void checkExpectedKeyword(String keyword) {
		if (!isExpectedKeyword(keyword)) {
			throw new ParsingContextException(Messages.getMessage("ParsingContext.unexpectedKeyword", keyword)); //$NON-NLS-1$
		}
	}

	public void consumeKeyword(String keyword) throws ParsingContextException {
		checkExpectedKeyword(keyword);
		// The set is emptied without the mandatory check, because one expected keyword has just
		// been matched.
		clearExpectedKeywords(false);
	}

	public void consumeCompositeKeyword(String... keywords) throws ParsingContextException {
		for (String keyword : keywords) {
			// Every part must be pending. With no keywords passed, the set is simply emptied.
			checkExpectedKeyword(keyword);
		}
		clearExpectedKeywords(false);
	}

	protected void clearExpectedKeywords(boolean check) throws ParsingContextException {
		// When the check throws, the set is left as it was. It is emptied only on success.
		if (!currentExpectedKeywords.isEmpty() && check) {
			for (ExpectedKeyword expectedKeyword : currentExpectedKeywords) {
				if (!expectedKeyword.isOptional()) {
					throw new ParsingContextException(Messages.getMessage("ParsingContext.missingKeyword", //$NON-NLS-1$
							expectedKeyword.getImage()));
				}
			}
		}
		currentExpectedKeywords.clear();
	}

	public boolean isExpectingKeyword() {
		return !currentExpectedKeywords.isEmpty();
	}

	public List<String> getExpectedKeywords() {
		List<String> result = new ArrayList<String>();
		for (ExpectedKeyword expectedKeyword : currentExpectedKeywords) {
			result.add(expectedKeyword.getImage());
		}
		return result;
	}

	public void clearKeyword() throws ParsingContextException {
		clearExpectedKeywords(true);
	}

	protected boolean isExpectedKeyword(String keyword) {
		for (ExpectedKeyword expectedKeyword : currentExpectedKeywords) {
			// Both sides are lower-cased, so "From" matches a pending "FROM".
			if (keyword.toLowerCase().equals(expectedKeyword.getImage().toLowerCase())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Qualified expected keyword, with image and optional boolean.
	 * 
	 */
	private static class ExpectedKeyword {

		private String image;
		private boolean optional;

		public ExpectedKeyword(String image, boolean optional) {
			super();
			this.image = image;
			this.optional = optional;
		}

		public String getImage() {
			return image;
		}

		public boolean isOptional() {
			return optional;
		}
	}
}
