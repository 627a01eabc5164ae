/*
 * Collects key/value terms and the names of matched rules, then renders them as a "record" in JSON
 * or XML. Callers add terms with store and rule names with addMatchedRule, then ask for one of the
 * outputs. reset replaces only the term list, so matched rules carry over. In the JSON object and
 * XML forms, each term is placed by its standard info. If the info equals a matched rule, it
 * becomes a direct child of the record. If it has the form "rule/detail", it is nested under that
 * rule. Anything else goes under UNMATCHED.
 */
package org.talend.dataquality.parser.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

public class Interpreter {

    private static final String RECORD = "record";

    private static final String UNMATCHED = "UNMATCHED";

    private List<Term> termList;

    /**
     * Order matters: when grouping, the first rule in this list that fits a term's info decides
     * where the term goes.
     */
    private List<String> matchedRules;
    
    /**
     * Despite the name, this flag also controls indentation of getJSONOutput, but not of
     * getParsedOutput.
     */
    private boolean formatXmlOutput = false; 

    /**
     * Matched rules are not cleared here, so they still apply to terms stored after a reset.
     */
    public void reset() {
        termList = new ArrayList<Interpreter.Term>();
    }

    public void setFormatXmlOutput(boolean formatXmlOutput) {
		this.formatXmlOutput = formatXmlOutput;
	}

	public List<Term> getTermList() {
        if (termList == null) {
            termList = new ArrayList<Interpreter.Term>();
        }

        return termList;
    }

    private List<String> getMatchedRules() {
        if (matchedRules == null) {
            matchedRules = new ArrayList<String>();
        }
        return matchedRules;
    }

    public void addMatchedRule(String ruleName) {
        getMatchedRules().add(ruleName);
    }

    public void store(String key, String value) {
        getTermList().add(new Term(key, value));
    }

    /**
     * Reads termList directly, so reset, store or getTermList must have created it first. Each
     * term becomes a one-key object keyed by its parsed info, kept in insertion order, so
     * duplicate keys stay separate. For example, terms (a,1),(b,2) give
     * {"record":[{"a":"1"},{"b":"2"}]}, indented by two spaces.
     */
    String getParsedOutput() {

        JSONObject rootObj = new JSONObject();
        JSONArray termArray = new JSONArray();

        rootObj.put(RECORD, termArray);

        for (int i = 0; i < termList.size(); i++) {
            JSONObject termObj = new JSONObject();
            termObj.put(termList.get(i).getParsedInfo(), termList.get(i).getParsedTerm());
            termArray.put(termObj);
        }

        return rootObj.toString(2);
    }

    String getJSONOutput(boolean standardizedOutputMode) {
    	JSONObject rootObj = getJSONObject(standardizedOutputMode);
    	if (formatXmlOutput) {
            return rootObj.toString(2);
    	} else {
    		return rootObj.toString();
    	}
    }

    /**
     * Keys come from standard info, while the value is the standard or parsed term depending on
     * the mode. accumulate turns a repeated key into an array. For example, rule "Name" with terms
     * Name=Bob and Name=Ann gives "Name":["Bob","Ann"]. With rule "Addr", the term
     * Addr/Street=Main gives "Addr":{"Street":"Main"}.
     */
    private JSONObject getJSONObject(boolean standardizedOutputMode) {

        JSONObject rootObj = new JSONObject();
        JSONObject recordObj = new JSONObject();

        rootObj.put(RECORD, recordObj);

        JSONObject unmatchedRootObj = null;

        for (int i = 0; i < termList.size(); i++) {
            boolean found = false;

            String info = termList.get(i).getStandardInfo();
            
            String term = standardizedOutputMode ? termList.get(i).getStandardTerm() : termList.get(i).getParsedTerm();

            // The labeled block lets a match exit both the rule loop and the block in one jump,
            // leaving found set.
            search : if (matchedRules != null) {
                for (String ruleName : matchedRules) {
                    if (info.equals(ruleName)) {
                        recordObj.accumulate(info, term);
                        found = true;
                        break search;
                    } else {
                        int len = ruleName.length();
                        // "rule/detail" entries are grouped under the rule's object
                        if (info.length() > len) {
                            // The '/' check right after the prefix keeps rule "Addr" from claiming
                            // info such as "Address".
                            if (ruleName.equals(info.substring(0, len)) && info.charAt(len) == '/') {

                                // Reuses the object created by an earlier detail term of the same
                                // rule, so all its details gather in one object.
                                JSONObject shapeObj = (JSONObject) recordObj.opt(ruleName);

                                if (shapeObj == null) {
                                    shapeObj = new JSONObject();
                                    recordObj.put(info.substring(0, len), shapeObj);
                                }

                                // Everything after the first slash is the detail name, so
                                // "Addr/Street/No" gives "Street/No".
                                String subRuleName = info.substring(len + 1);
                                shapeObj.accumulate(subRuleName, term);
                                found = true;
                                break search;
                            }
                        }
                    }
                }
            }

            if (!found) {
                // Created lazily, so the UNMATCHED key appears only when at least one term fits no
                // rule.
                if (unmatchedRootObj == null) {
                    unmatchedRootObj = new JSONObject();
                    recordObj.put(UNMATCHED, unmatchedRootObj);
                }

                unmatchedRootObj.accumulate(info, term);
            }
        }

        return rootObj;
    }

    /**
     * Builds XML by hand in term order. Matched elements go straight into writer, while unmatched
     * ones collect in a separate builder that is appended at the end. A rule's detail elements
     * share one wrapper only while they are consecutive.
     */
    String getXMLOutput(boolean standardizedOutputMode) {
        StringBuilder writer = new StringBuilder();
        StringBuilder unmatchedBuilder = null;

        openXMLTag(writer, RECORD, false, "");
        
        // These track the rule element left open for detail terms, so later terms know whether to
        // reuse it or close it.
        boolean shapeStarted = false;
        String lastShapeName = null;;

        for (int i = 0; i < termList.size(); i++) {
            boolean found = false;

            String info = termList.get(i).getStandardInfo();

            search : if (matchedRules != null) {
                for (String ruleName : matchedRules) {
                    if (info.equals(ruleName)) {
                        // A direct match first closes any open rule wrapper, so it is not nested
                        // inside that wrapper.
                        if (shapeStarted) {
                            shapeStarted = false;
                            closeXMLTag(writer, lastShapeName, true, "    ");
                        }
                        openXMLTag(writer, ruleName, true, "    ");
                        // Only the value is escaped; the tag name is written as given.
                        writer.append(XML.escape(standardizedOutputMode ? termList.get(i).getStandardTerm() : termList.get(i).getParsedTerm()));
                        closeXMLTag(writer, ruleName, false, "");
                        found = true;
                        break search;
                    } else {
                        int len = ruleName.length();
                        if (info.length() > len) {
                            String shapeName = info.substring(0, len);
                            if (ruleName.equals(shapeName) && info.charAt(len) == '/') {

                                String shapeDetail = info.substring(len + 1);
                                
                                if (shapeStarted) {
                                    // Consecutive details of the same rule share a wrapper. The
                                    // sequence A/x, A/y, B/z yields
                                    // <A><x>..</x><y>..</y></A><B><z>..</z></B>. A/x, B/y, A/z
                                    // opens A twice.
                                    if (!shapeName.equals(lastShapeName)) {
                                        closeXMLTag(writer, lastShapeName, true, "    ");
                                    	openXMLTag(writer, ruleName, true, "    ");
                                        lastShapeName = shapeName;
                                    }
                                } else {
                                    shapeStarted = true;
                                    lastShapeName = shapeName;
                                	openXMLTag(writer, ruleName, true, "    ");
                                }
                                openXMLTag(writer, shapeDetail, true, "    ");
                                writer.append(XML.escape(standardizedOutputMode ? termList.get(i).getStandardTerm() : termList.get(i).getParsedTerm()));
                                // With newLine false the indent argument is never read, so null is
                                // harmless here.
                                closeXMLTag(writer, shapeDetail, false, null);
                                
                                found = true;
                                break search;
                            }
                        }
                    }
                }
            }

            if (!found) {
                if (unmatchedBuilder == null) {
                    unmatchedBuilder = new StringBuilder();
                    openXMLTag(unmatchedBuilder, UNMATCHED, true, "    ");
                }
                
                openXMLTag(unmatchedBuilder, info, true, "    ");
                // Unmatched values follow the output mode, as in the JSON output.
                unmatchedBuilder.append(XML.escape(standardizedOutputMode ? termList.get(i).getStandardTerm() : termList.get(i).getParsedTerm()));
                closeXMLTag(unmatchedBuilder, info, false, "");
            }
        }
        // Closes a wrapper still open after the last term; without this the record would be
        // malformed.
        if (shapeStarted) {
        	closeXMLTag(writer, lastShapeName, true, "    ");
        }

        // The unmatched block always comes after all matched elements, just before the record
        // closes.
        if (unmatchedBuilder != null) {
            closeXMLTag(unmatchedBuilder, UNMATCHED, true, "    ");
            writer.append(unmatchedBuilder);
        }
        closeXMLTag(writer, RECORD, true, "");
        writer.append('\n');
        return writer.toString();
    }
    
    /**
     * A newline and the indent are added only when formatting is on and the caller asks for one.
     * With formatting off, the whole record stays on a single line.
     */
    private StringBuilder openXMLTag(StringBuilder writer, String ruleName, boolean newLine, String indent) {
    	if (formatXmlOutput && newLine) {
    		writer.append('\n').append(indent);
    	}
    	writer.append('<').append(ruleName).append('>');
    	return writer;
    }
    
    private StringBuilder closeXMLTag(StringBuilder writer, String ruleName, boolean newLine, String indent) {
    	if (formatXmlOutput && newLine) {
    		writer.append('\n').append(indent);
    	}
    	writer.append("</").append(ruleName).append('>');
    	return writer;
    }
   
    /**
     * The parsed and standard pairs start out equal and differ only if a setter changes them.
     * getParsedOutput reads the parsed pair, while the JSON and XML grouping use standard info.
     */
    public static class Term {

        String parsedTerm;

        String parsedInfo;

        String standardTerm;

        String standardInfo;

        public Term(String key, String value) {
            parsedTerm = value;
            parsedInfo = key;
            standardTerm = value;
            standardInfo = key;
        }

        public String getParsedTerm() {
            return parsedTerm;
        }

        public void setParsedTerm(String parsedTerm) {
            this.parsedTerm = parsedTerm;
        }

        public String getParsedInfo() {
            return parsedInfo;
        }

        public void setParsedInfo(String parsedInfo) {
            this.parsedInfo = parsedInfo;
        }

        public String getStandardTerm() {
            return standardTerm;
        }

        public void setStandardTerm(String standardTerm) {
            this.standardTerm = standardTerm;
        }

        public String getStandardInfo() {
            return standardInfo;
        }

        public void setStandardInfo(String standardInfo) {
            this.standardInfo = standardInfo;
        }

        @Override
        public String toString() {
            // For a key "a" and a value "1" that are still unchanged, this gives "<a:1>", a tab,
            // then "<a:1>".
            return "<" + parsedInfo + ":" + parsedTerm + ">\t<" + standardInfo + ":" + standardTerm + ">";
        }
    }
}
