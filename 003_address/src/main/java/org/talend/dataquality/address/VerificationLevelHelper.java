/*
 * Maps comma-separated verification codes from a provider response to a named verification level,
 * driven by an XML resource. When the file is loaded, the first VerifyLevel element is read once
 * for each of the six level names in PluginConstant order. Each level's child element gives the
 * name of a String method in its match attribute and comma-separated compare values in its text.
 * At lookup time the levels are tried in that same order, so earlier levels take priority. The
 * first level whose method returns true for any pair of code and compare value is returned.
 */
package org.talend.dataquality.address;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Verification level helper class.
 * 
 */
public class VerificationLevelHelper {

    private static final Logger LOG = LoggerFactory.getLogger(VerificationLevelHelper.class);

    private VerificationLevelHelper() {
    }

    /**
     * 
     * According MatchVerifyLevel's configure get verification level.
     * 
     * @param originalString
     * @param matchVerifyLevelList
     * @return
     * @throws NoSuchMethodException
     * @throws SecurityException
     * @throws IllegalAccessException
     * @throws IllegalArgumentException
     * @throws InvocationTargetException
     */
    public static String getVerifyLevelResult(String[] originalString, List<MatchVerifyLevel> matchVerifyLevelList)
            throws NoSuchMethodException, SecurityException, IllegalAccessException, IllegalArgumentException,
            InvocationTargetException {

        if (matchVerifyLevelList != null) {
            for (MatchVerifyLevel matchVerifyLevel : matchVerifyLevelList) {
                // Levels with no element in the file (null match type) or no match attribute
                // (empty match type) are skipped. If no level matches, the result is "", and
                // AbstractCallable passes that through unchanged.
                if (matchVerifyLevel.getMatchType() != null && !"".equals(matchVerifyLevel.getMatchType())
                        && extractLevelName(originalString, matchVerifyLevel)) {
                    return matchVerifyLevel.getLevelName();
                }

            }
        }

        return "";
    }

    private static boolean extractLevelName(String[] originalString, MatchVerifyLevel matchVerifyLevel) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {

        // Only public String methods that take exactly one String parameter resolve, for example
        // startsWith, endsWith or matches. Any other name throws NoSuchMethodException, which ends
        // the whole lookup.
        Method method = String.class.getMethod(matchVerifyLevel.getMatchType(), String.class);

        if (matchVerifyLevel.getCompareValues() != null) {
            for (String matchCompareValue : matchVerifyLevel.getCompareValues()) {
                for (String substring : originalString) {
                    // The code is the receiver and the compare value is the argument. For example,
                    // with startsWith and compare values "V4,V5", the codes "V44,P22" match on
                    // "V44".startsWith("V4").
                    Object invoke = method.invoke(substring, matchCompareValue);
                    // Methods that return something other than a boolean, such as concat, are
                    // invoked but can never select a level.
                    if (invoke instanceof Boolean) {
                        if ((Boolean) invoke) {
                            return true;
                        }
                    }
                }
            }
        }

        return false;

    }

    /**
     * 
     * Read the match verification level config file to get the MatchVerifyLevel.
     * 
     * @param fileName
     * @return
     */
    public static List<MatchVerifyLevel> getMatchVerifyLevelFromFile(String fileName) {

        List<MatchVerifyLevel> matchVerifyLevelList = new ArrayList<MatchVerifyLevel>();
        try {
            Element element = initReadVerifyLevelFile(fileName);
            for (String levelKey : PluginConstant.getMatchVerifyLevels()) {
                MatchVerifyLevel matchVerifyLevel = getMatchVerifyLevel(element, levelKey);
                matchVerifyLevelList.add(matchVerifyLevel);
            }
        } catch (Exception e) {
            LOG.error(e.getMessage(), e);
        }
        return matchVerifyLevelList;
    }

    private static MatchVerifyLevel getMatchVerifyLevel(Element element, String levelName) {

        MatchVerifyLevel matchVerifyLevel = new MatchVerifyLevel();
        matchVerifyLevel.setLevelName(levelName);

        // getElementsByTagName searches every descendant, and only the first element with this
        // level name is used.
        Node item = element.getElementsByTagName(levelName).item(0);

        if (item != null) {
            Node namedItem = item.getAttributes().getNamedItem(PluginConstant.MATCH);
            String matchValue = namedItem != null ? namedItem.getNodeValue() : "";
            matchVerifyLevel.setMatchType(matchValue);

            Node firstChild = item.getFirstChild();

            // Node values are not trimmed, so "V4, V5" yields " V5" as a compare value. An element
            // that has no match attribute or no text gets the single compare value "".
            String compareValueValue = namedItem != null && firstChild != null ? firstChild.getNodeValue() : "";
            matchVerifyLevel.setCompareValues(compareValueValue.split(","));
        }

        return matchVerifyLevel;
    }

    private static Element initReadVerifyLevelFile(String fileName) throws ParserConfigurationException, SAXException,
            IOException {
        InputStream in = VerificationLevelHelper.class.getResourceAsStream(fileName);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // Any DOCTYPE declaration in the resource makes parse throw, and that exception is caught
        // and logged by getMatchVerifyLevelFromFile.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(in);
        Element rootElement = document.getDocumentElement();
        NodeList list = rootElement.getElementsByTagName(PluginConstant.VERIFICATION_LEVEL_KEY);
        // If the file has no VerifyLevel element this is null, and the first getMatchVerifyLevel
        // call then throws NullPointerException.
        Element element = (Element) list.item(0);
        return element;
    }

    /**
     * The Struct of match verify level.
     * 
     */
    public static class MatchVerifyLevel {
        /**
         * The fields are package-private and are filled only through the setters, from
         * getMatchVerifyLevel.
         */
        String levelName;

        String matchType;

        String[] compareValues;

        public String getLevelName() {
            return levelName;
        }

        public void setLevelName(String levelName) {
            this.levelName = levelName;
        }

        public String getMatchType() {
            return matchType;
        }

        public void setMatchType(String matchType) {
            this.matchType = matchType;
        }

        public String[] getCompareValues() {
            return compareValues;
        }

        public void setCompareValues(String[] compareValues) {
            this.compareValues = compareValues;
        }

    }

}
