/*
 * Wraps chosen token occurrences in a sentence with <tag>...</tag> markup and marks which token
 * spans touch tagged spans, for CRF labelling. labelSentence uses countLetters to tell apart
 * repeated occurrences of the same token. All methods are static helpers with no shared state.
 */
package org.talend.dataquality.nlp;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.talend.dataquality.nlp.toolkit.AbstractToolkit.TokenSpan;

public class CRFLabeling implements Serializable {
    private static final long serialVersionUID = 1L;
    private CRFLabeling() {
    }

    /**
     * Holds a token's text, the number of letters expected before it in the sentence, and the tag
     * to wrap it with; labelSentence reads all three.
     */
    public static class TokenNumCharPair implements Serializable {
        private static final long serialVersionUID = 1L;
        private String token;
        private int num;
        private String tag;

        public TokenNumCharPair(String tok, int n, String t) {
            token = tok;
            num = n;
            tag = t;
        }

        public String getToken() {
            return token;
        }

        public int getNum() {
            return num;
        }

        public String getTag() {
            return tag;
        }
    }

    /**
     * Counts only characters that Character.isAlphabetic accepts, so digits, spaces and
     * punctuation are skipped; "a1 b" gives 2 and an empty string gives 0.
     */
    static int countLetters(String s) {
        int count = 0;
        char cs[] = s.toCharArray();
        for (char c : cs) {
            if (Character.isAlphabetic(c))
                count++;
        }
        return count;
    }

    // A token is labelled when it shares a boundary with a tagged span or lies inside it
    static List<Boolean> labelTokens(List<TokenSpan> tokens, List<TokenSpan> labels) {
        // Every token starts unlabelled and spans can only switch entries to true, so a token hit
        // by several spans stays true; for span [5,12), tokens [5,8), [8,12) and [6,9) are all
        // marked.
        List<Boolean> results = new ArrayList<>(Collections.nCopies(tokens.size(), false));
        for (TokenSpan ts : labels) {
            for (int i = 0; i < tokens.size(); i++) {
                TokenSpan token = tokens.get(i);
                if (token.getStart() == ts.getStart() || token.getEnd() == ts.getEnd()
                        || (token.getStart() >= ts.getStart() && token.getEnd() <= ts.getEnd())) {
                    results.set(i, true);
                }
            }
        }
        return results;
    }

    static String labelSentence(List<TokenNumCharPair> tagTokenNumPair, String sent) {
        StringBuilder replacedString = new StringBuilder(sent);
        List<TokenSpan> toReplace = new ArrayList<>();
        List<String> toReplaceTag = new ArrayList<>();
        for (TokenNumCharPair tokenNumPair : tagTokenNumPair) {
            String token = tokenNumPair.getToken();
            int num = tokenNumPair.getNum();
            // Pattern.quote makes the token match literally, so regex characters in it are not
            // interpreted.
            Pattern pattern = Pattern.compile(Pattern.quote(token));
            Matcher matcher = pattern.matcher(sent);
            List<TokenSpan> position = new ArrayList<>();
            List<Integer> countList = new ArrayList<>();
            while (matcher.find()) {
                int start = matcher.start();
                int end = matcher.end();
                position.add(new TokenSpan(start, end));
                // replacedString is not changed until the final loop, so this is the letter count
                // of sent before the match.
                countList.add(countLetters(replacedString.substring(0, start)));
            }
            // Pick the occurrence whose count of preceding letters is closest to num
            int choice = 0;
            int diff = replacedString.length();
            for (int j = 0; j < position.size(); j++) {
                int newDiff = Math.abs(countList.get(j) - num);
                // The strict comparison keeps the earliest occurrence on ties. For sent "ab x ab",
                // token "ab" and num 3, the matches at 0 and 5 have 0 and 3 letters before them,
                // so the second wins with diff 0.
                if (newDiff < diff) {
                    choice = j;
                    diff = newDiff;
                }
            }
            // diff still equal to the sentence length means no occurrence was chosen, so this pair
            // adds nothing.
            if (diff != replacedString.length()) {
                toReplace.add(position.get(choice));
                toReplaceTag.add(tokenNumPair.getTag());
            }
        }
        // Replace from the last span backwards so earlier offsets stay valid
        for (int i = toReplace.size() - 1; i >= 0; i--) {
            int start = toReplace.get(i).getStart();
            int end = toReplace.get(i).getEnd();
            replacedString.replace(start, end, String.format("<%s>%s</%s>", toReplaceTag.get(i),
                    replacedString.substring(start, end), toReplaceTag.get(i)));
        }
        return replacedString.toString();
    }
}
