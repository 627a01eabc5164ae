/*
 * Builds request documents for the configured web service, posts them over HTTPS on this object's
 * own thread, and turns the reply into one string map per record. Callers assemble the request
 * with the static helpers in order: buildXmlHead, then xmlBodyStart, xmlBody and xmlBodyFinish for
 * each record, then finishXmlTail. A parallel document of original values is built with the
 * OriginalColumn helpers. The caller stores both documents in input_xml and
 * input_xml_original_column, starts the thread, polls waiting, and then reads xml_response_out.
 * postXML falls back to echoing the request when every attempt fails, so parsing still yields one
 * map per record.
 */
package org.talend.dataquality.address.melissaData.personator;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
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
 * This class is used internally by MelissaDataPersonator to do the XML conversion, as well
 * as the HTTP POST
 * 
 *
 */
public class PersonatorXML extends Thread {

    private static final Logger LOG = LoggerFactory.getLogger(PersonatorXML.class);
    public static final String UTF_8 = "UTF-8";

    // This is the input XML constructed from external calling program
    public String input_xml = "";

    // this is the input XML from original columns
    public String input_xml_original_column = "";
    
    // This is the output XML string constructed from Personator response
    public String output_xml = "";

    // Debug file name for the XML sent to Personator
    public String debug_input_xml_filename = "";

    // This is the response after parsing our output_xml
    public List<HashMap<String, String>> xml_response_out = new ArrayList<HashMap<String, String>>();

    /**
     * Set to true at the start of run and false at its end; volatile so another thread polling it
     * sees the change without locking.
     */
    public volatile Boolean waiting = false;

    // Mapping from personator column name to output column name from melissa
    public static Map<String, String> COLUMN_MAPPING = new HashMap<String, String>();
    /**
     * Held per instance; getPersonatorConfig creates a default when none was given, so the getters
     * below never see a null config.
     */
    private PersonatorConfig personatorConfig;

    public PersonatorConfig getPersonatorConfig() {
        if (personatorConfig == null) {
        	personatorConfig = new PersonatorConfig();
        }
        return personatorConfig;
    }

    public void setPersonatorConfig(PersonatorConfig personatorConfig) {
        this.personatorConfig = personatorConfig;
    }
    
    static {
        // Keys are matched as substrings of caller column names by columnMapping and replaced with
        // the element names used in the request; the map is static and mutable, so entries added
        // here affect every instance.
        COLUMN_MAPPING.put("md_RecordID", "RecordID");
        COLUMN_MAPPING.put("md_CompanyName", "CompanyName");
        COLUMN_MAPPING.put("md_NameFirst", "FirstName");
        COLUMN_MAPPING.put("md_NameLast", "LastName");
        COLUMN_MAPPING.put("md_NameFull", "FullName");
        COLUMN_MAPPING.put("md_AddressLine1", "AddressLine1");
        COLUMN_MAPPING.put("md_AddressLine2", "AddressLine2");
        COLUMN_MAPPING.put("md_Suite", "Suite");
        COLUMN_MAPPING.put("md_City", "City");
        COLUMN_MAPPING.put("md_StateName", "State");
        COLUMN_MAPPING.put("md_PostalCode", "PostalCode");
        COLUMN_MAPPING.put("md_CountryName", "Country");
        COLUMN_MAPPING.put("md_AddressExtras", "LastLine");
        COLUMN_MAPPING.put("md_PhoneNumber", "PhoneNumber");
        COLUMN_MAPPING.put("md_EmailAddress", "EmailAddress");
        COLUMN_MAPPING.put("md_Reserved", "SocialSecurity");
        COLUMN_MAPPING.put("md_IPAddress", "IPAddress");
        COLUMN_MAPPING.put("md_Results", "FreeForm");
    }

    /* XML Conversion / Web service connection settings, read from the config */
    private Integer getTimeout() {
        // Treated as seconds: postXML multiplies it by 1000 for the read timeout.
        return getPersonatorConfig().getTimeout();
    }

    /**
     * The same count bounds both the loop in run and the per-request loop in postXML.
     */
    private Integer getRetyies() {
        return getPersonatorConfig().getRetyies();
    }

    private boolean isDebugMode() {
        return getPersonatorConfig().getDebugMode();
    }

    /**
     * PersonatorXML constructor.
     */
    public PersonatorXML(PersonatorConfig personatorConfig) {
    	// A null argument is allowed; the lazy getter then supplies a default config on first use.
    	setPersonatorConfig(personatorConfig);
    }

    /**
     * Thread run function.
     */
    @Override
    public void run() {
        // The posted text comes from input_xml, so that field must be filled before start() is
        // called.
        waiting = true;
        StringBuilder xmlStringBuilder = new StringBuilder(input_xml);
        int retry = 0;
        boolean done = false;
        do {
            try {
                // postXML makes its own retries and returns an echoed request when they all fail,
                // so this line mainly throws when the URL cannot be built.
                output_xml = postXML(xmlStringBuilder, getTimeout()).toString();
                if (isDebugMode()) {
                    if ("".equals(output_xml)){
                        debugInfo("Problem setting the output_xml file.");
                    }
                    else{
                        debugInfo("OUTPUT_XML: " + output_xml);
                    }
                }
                // Parsing catches its own errors and returns a possibly empty list, so reaching
                // the next line marks the attempt as done even if nothing parsed.
                xml_response_out = parseEntireXMLString(output_xml, input_xml_original_column);
                done = true;
            } catch (Exception e) {
                // The loop repeats only while output_xml is non-empty; if postXML throws before
                // any output is set, output_xml stays "" and the loop ends after that single
                // attempt.
                retry++;
            }
        } while (!done && retry < getRetyies().intValue() && !"".equals(output_xml));
        // Reports, in debug mode only, the two outcomes a caller would see as an empty result.
        if (("".equals(output_xml)) ){
            debugInfo("Problem setting the output_xml file.  retrys maxed out");
        }
        if (xml_response_out.size()<1 ){
            debugInfo("xml_response_out size = 0");
        }
        // Cleared last, so a poller that sees false can read output_xml and xml_response_out.
        waiting = false;
    }

    /**
     * Checks the config flag as well as the logger level, so nothing is logged unless debug mode
     * is on.
     */
    private void debugInfo(String s) {
        if (isDebugMode()) {
            LOG.debug(s);
        }
    } 

   /**
    * Parse entire XML string.
    * 
    * This function takes the XML response from Melissa Data and puts it into a list of hashmaps
    * 
    * @param xmlInput XML response from Melissa Data
    * @param originalColumnInput XML of the original columns
    * @return List of hashmaps of all the output fields and their results
    * @throws ParserConfigurationException
    * @throws IOException
    * @throws SAXException
    * @throws NullPointerException
    */
    public static List<HashMap<String, String>> parseEntireXMLString(String xmlInput, String originalColumnInput)
            throws ParserConfigurationException, IOException, SAXException, NullPointerException {
        // Filled record by record; if an exception stops the loop, the maps built so far are still
        // returned.
        List<HashMap<String, String>> returnVal = new ArrayList<HashMap<String, String>>();
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();
            
            // Same parser settings as parseTransmissionResult; a document with a DOCTYPE
            // declaration then fails to parse and ends in the generic catch below.
            setFeaturesForDocument(dbFactory);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            StringBuilder xmlStringBuilder = new StringBuilder();
            xmlStringBuilder.append(xmlInput);
            // Both strings are encoded as UTF-8 bytes so the parser reads them in one fixed
            // encoding.
            ByteArrayInputStream input = new ByteArrayInputStream(xmlStringBuilder.toString().getBytes(UTF_8));
            Document doc = dBuilder.parse(input);
            doc.getDocumentElement().normalize();
            
            StringBuilder originalColumnStringBuilder = new StringBuilder();
            originalColumnStringBuilder.append(originalColumnInput);
            ByteArrayInputStream originalColumnInputStream = new ByteArrayInputStream(originalColumnStringBuilder
                    .toString().getBytes(UTF_8));
            // One builder parses both documents; the original-columns string must also be
            // well-formed XML or the whole call yields an empty list.
            Document originalColumnDoc = dBuilder.parse(originalColumnInputStream);
            originalColumnDoc.getDocumentElement().normalize();
                
            NodeList nList = doc.getElementsByTagName("ResponseRecord");
            NodeList originalColumnList = originalColumnDoc.getElementsByTagName("OriginalColumn");
                
            // Records are paired by position: ResponseRecord i with OriginalColumn i, so both
            // documents must list records in the same order. When there are fewer original
            // columns, item(i) returns null and that record gets no original values.
            for (int i = 0; i < nList.getLength(); i++) {
                
                HashMap<String, String> currHash = new HashMap<String, String>();
                Node tempNode = nList.item(i);
                Element tempElem = (Element) tempNode;
                Node originalColumnTempNode = null;
                Element originalColumnTempElem = null;
                if(originalColumnList.getLength()>0) { 
                    originalColumnTempNode = originalColumnList.item(i);
                    originalColumnTempElem = (Element) originalColumnTempNode;
                }
                // Only records whose first child is an element are kept; a record starting with
                // whitespace text is skipped, and one with no children throws a
                // NullPointerException handled below.
                if (tempElem.getChildNodes().item(0).getNodeType() == Node.ELEMENT_NODE) {
                    if (tempElem.getChildNodes().item(0).getNodeName() != null) {
                        NodeList tempList = tempElem.getChildNodes();

                        buildHashMap(currHash, tempElem, originalColumnTempElem, tempList);
                        returnVal.add(currHash);

                    }
                }
            }
        } catch (NullPointerException e) {
            // Logs the records collected before the failure; the partial list is still returned.
            LOG.error("null pointer exception: ");
            LOG.error(returnVal.toString());
        } catch (Exception ex) {
            LOG.error("parseEntireXMLString - some other exception: " + ex.getMessage());
            LOG.error("XMLINPUT: " + xmlInput);
        }
        return returnVal;
    }

    private static void buildHashMap(HashMap<String, String> currHash, Element tempElem, Element originalColumnTempElem,
            NodeList tempList) {
        // Non-element children such as whitespace text are skipped. Each element name is prefixed
        // with "md_", so an element City becomes the key md_City.
        for (int j = 0; j < tempList.getLength(); j++) {
            if (tempList.item(j).getNodeType() != Node.ELEMENT_NODE) {
                continue;
            }
            // The value is the text of the first element under the record with that tag name,
            // including all of its nested text.
            currHash.put("md_" + tempList.item(j).getNodeName(),
                    tempElem.getElementsByTagName(tempList.item(j).getNodeName()).item(0).getTextContent());
        }
        // Original values are stored under their tag names without the "md_" prefix, so they sit
        // beside the response fields in the same map. Here every child node is read, text nodes
        // included.
        if(originalColumnTempElem != null) {
            tempList = originalColumnTempElem.getChildNodes();
            for (int j = 0; j < tempList.getLength(); j++) {
                currHash.put(tempList.item(j).getNodeName(),
                        originalColumnTempElem.getElementsByTagName(tempList.item(j).getNodeName()).item(0).getTextContent());
            }
        }
    }

    private static void setFeaturesForDocument(DocumentBuilderFactory dbFactory) throws ParserConfigurationException {
        // Rejects DOCTYPE declarations and turns off loading of external entities and external
        // DTDs; a parser that does not support one of these features throws
        // ParserConfigurationException.
        dbFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        dbFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        dbFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    }

    /**
     * Used internally to build xml head to be sent to personator. Sets values for customer order
     * 
     * @param xmlStringBuilder
     * @param transmissionReference
     * @param actions
     * @param columns
     * @param customerID
     * @param options
     * @return
     */
    public static StringBuilder buildXmlHead(StringBuilder xmlStringBuilder,
            String transmissionReference, String actions, String columns, String customerID,
            String options) {
        // Only the customer ID is escaped; the other arguments are appended as given and must
        // already be valid XML content.
        String encodedCustomerID = XMLHelper.protectSpecialCharacters(customerID);
        xmlStringBuilder.append("<?xml version=\"1.0\"?> <Request>");
        xmlStringBuilder.append("<TransmissionReference>");
        xmlStringBuilder.append(transmissionReference);
        xmlStringBuilder.append("</TransmissionReference>");
        xmlStringBuilder.append("<Actions>");
        xmlStringBuilder.append(actions);
        xmlStringBuilder.append("</Actions>");
        xmlStringBuilder.append("<Columns>");
        xmlStringBuilder.append(columns);
        xmlStringBuilder.append("</Columns>");
        xmlStringBuilder.append("<CustomerID>");
        xmlStringBuilder.append(encodedCustomerID);
        xmlStringBuilder.append("</CustomerID>");
        xmlStringBuilder.append("<Options>");
        xmlStringBuilder.append(options);
        xmlStringBuilder.append("</Options>");
        // Leaves Records and Request open; finishXmlTail closes them after the record bodies.
        xmlStringBuilder.append("<Records>");

        return xmlStringBuilder;
    }

    /**
     * Used internally to start a request to personator.
     * 
     * @param xmlStringBuilder
     * @return
     */
    public static StringBuilder xmlBodyStart(StringBuilder xmlStringBuilder) {
        // Each call opens one record; it must be matched by xmlBodyFinish before the next record
        // or the tail.
        xmlStringBuilder.append("<RequestRecord>");
        return xmlStringBuilder;
    }

    /**
     * Used internally to end a request to personator.
     * 
     * @param xmlStringBuilder
     * @return
     */
    public static StringBuilder xmlBodyFinish(StringBuilder xmlStringBuilder) {
        // Closes the record opened by xmlBodyStart, keeping the Records element well-formed.
        xmlStringBuilder.append("</RequestRecord>");
        return xmlStringBuilder;
    }

    /**
     * Appends one column value as an element; an '&' after the first character becomes " and ".
     */
    public static StringBuilder xmlBody(StringBuilder xmlStringBuilder, String column, String value) {
        String tmpVal = "";
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // For example "A&B" becomes "A and B". The string grows as it changes, but the
            // inserted text holds no '&', so the loop still reaches every later character. A
            // leading '&' is left for the escaping step.
            if (c == '&' && i > 0) {
                value = value.substring(0, i) + " and " + value.substring(i + 1, value.length());
            }
        }

        // The column name is mapped before use, so "md_City" becomes the element City; a null
        // value throws at value.length() above.
        String columnHeader = columnMapping(column);

        xmlStringBuilder.append("<" + columnHeader + ">");
        tmpVal = XMLHelper.protectSpecialCharacters(value);
        xmlStringBuilder.append(tmpVal);
        xmlStringBuilder.append("</" + columnHeader + ">");
        return xmlStringBuilder;
    }

    /**
     * This way it can be inherited in child classes.
     * 
     * @param columnName
     * @return
     */
    protected static String columnMapping(String columnName) {

        // Turns something like: md_CompanyName into CompanyName
        String columnHeader = columnName;

        if (columnHeader != null) {

            // Each key found anywhere in the name is replaced. "md_NameFirst" gives "FirstName"; a
            // name containing no key is returned unchanged, and null is returned as null.
            for (String key : COLUMN_MAPPING.keySet()) {
                if (columnHeader.indexOf(key) > -1) {
                    columnHeader = columnHeader.replaceAll(key, COLUMN_MAPPING.get(key));
                }
            }
        }
        return columnHeader;
    }

    /**
     * Finishes the xml which was initially started.
     * 
     * @param xmlStringBuilder
     * @return
     */
    public static StringBuilder finishXmlTail(StringBuilder xmlStringBuilder) {
        // Closes the Records and Request elements opened by buildXmlHead.
        xmlStringBuilder.append("</Records>");
        xmlStringBuilder.append("</Request>");

        return xmlStringBuilder;
    }

    /**
     * Begins the xml for the original columns.
     * 
     * @param xmlStringBuilder
     * @return
     */
    public static StringBuilder buildOriginalColumnHead(StringBuilder xmlStringBuilder) {
        // Root of the original-columns document that parseEntireXMLString reads alongside the
        // response.
        xmlStringBuilder.append("<Columns>");
        return xmlStringBuilder;
    }
    
    /**
     * The xml start for a individual original column.
     * 
     * @param xmlStringBuilder
     * @return
     */
    public static StringBuilder originalColumnStart(StringBuilder xmlStringBuilder) {
        xmlStringBuilder.append("<OriginalColumn>");
        return xmlStringBuilder;
    }

    /**
     * The xml body for individual original column.
     * 
     * @param xmlStringBuilder
     * @param column
     * @param value
     * @return
     */
    public static StringBuilder originalColumnBody(StringBuilder xmlStringBuilder, String column, String value) {

        // Reuses the request body logic, so original values get the same '&' handling, column
        // mapping and escaping.
        return xmlBody(xmlStringBuilder, column, value);
    }
    
    /**
     * The xml finish for an individual original column.
     * 
     * @param xmlStringBuilder
     * @return
     */
    public static StringBuilder originalColumnFinish(StringBuilder xmlStringBuilder) {
        // One OriginalColumn per request record, in the same order, so the index pairing in
        // parseEntireXMLString lines up.
        xmlStringBuilder.append("</OriginalColumn>");
        return xmlStringBuilder;
    }
    
    /**
     * Finishes the xml tail for the original columns.
     * 
     * @param xmlStringBuilder
     * @return
     */
    public static StringBuilder finishOriginalColumnTail(StringBuilder xmlStringBuilder) {
        xmlStringBuilder.append("</Columns>");
        return xmlStringBuilder;
    }

    /**
     * This is used internally if personator fails. It constructs a fake xml
     * response copying data from the request.
     * 
     * @param xmlStringBuilder
     * @return
     */
    public static StringBuilder fakeXML(StringBuilder xmlStringBuilder) {
        StringBuilder retVal = new StringBuilder();
        String tmpString = xmlStringBuilder.toString();
        String tmpOutString = "";

        // Replacing the substring renames both tags, so "<RequestRecord>" and "</RequestRecord>"
        // become ResponseRecord tags. The parser then maps each request's own values as if they
        // were the reply.
        tmpOutString = tmpString.replaceAll("RequestRecord", "ResponseRecord");

        retVal.append(tmpOutString);

        return retVal;
    }

    /**
     * HTTP POST.
     * 
     * @param xmlStringBuilder
     * @param timeout
     * @return
     * @throws Exception
     */
    public StringBuffer postXML(StringBuilder xmlStringBuilder, int timeout) throws Exception {

        if (isDebugMode()) {
            // The debug log masks the customer ID element so the license key is not written out.
            LOG.debug("Time out in ms: " + timeout * 1000);
            // the customer ID is a license key, keep it out of the log
            LOG.debug("Xml Stirng: " + xmlStringBuilder.toString()
                    .replaceAll("<CustomerID>.*?</CustomerID>", "<CustomerID>***</CustomerID>"));
        }

        StringBuffer response = new StringBuffer();
        // HTTP POST
        String url = getPersonatorConfig().getUrl();
        // Built outside the retry loop, so an invalid URL throws straight to the caller instead of
        // being retried.
        URL obj = new URL(url);
        int retry = 0;
        boolean gotreq = false;

        // Runs at least once even if the retry count is zero or less; each failed attempt counts
        // once, and with a count of 3 at most three posts are made.
        do { // outer retry loop

            HttpsURLConnection con = null;
            DataOutputStream wr = null;
            BufferedReader in = null;
            try {
                // A new connection per attempt; only a read timeout is set, in milliseconds from
                // the seconds value.
                con = (HttpsURLConnection) obj.openConnection();

                // add request header
                con.setReadTimeout(timeout * 1000);
                con.setRequestMethod("POST");
                con.setRequestProperty("Content-Type", "application/xml; charset=utf-8");
                con.setRequestProperty("Accept", "application/xml");
                con.setRequestProperty("Host", "personator.melissadata.net");
                con.setRequestProperty("Expect", "100-continue");
                con.setRequestProperty("Connection", "Keep-Alive");

                // Send post request
                con.setDoOutput(true);
                // The body is the request text encoded as UTF-8, matching the charset in the
                // Content-Type header.
                wr = new DataOutputStream(con.getOutputStream());
                wr.write(String.valueOf(xmlStringBuilder).getBytes(UTF_8));
                debugInfo("Sending 'POST' request to URL : " + url);
                wr.flush();
                wr.close();

                // getResponseCode sends the request and waits for the status; an error status
                // makes getInputStream throw, which counts as a failed attempt.
                debugInfo("Response Code : " + con.getResponseCode());
                in = new BufferedReader(new InputStreamReader(con.getInputStream(), UTF_8));
                response = new StringBuffer();
                String output;
                // readLine drops line breaks, so a multi-line reply is joined into one string; the
                // XML stays parseable because the breaks fall between markup.
                while ((output = in.readLine()) != null) {
                    response.append(output);
                }
                in.close();

                gotreq = true;

            } catch (Exception e) {
                retry++;
                closeQuietly(wr);
                closeQuietly(in);
                if (con != null) {
                    con.disconnect();
                }
            }

        } while (!gotreq && retry < getRetyies().intValue()); // outer retry loop
        
        // After all attempts fail, the reply is replaced by the echoed request from fakeXML, so
        // callers always get XML with one ResponseRecord per request record.
        if (!gotreq){
            LOG.error("Failed to talk to server... max retries attempted");
            response.setLength(0);
            response.append(PersonatorXML.fakeXML(xmlStringBuilder));
        }
        return response;
    }

    /**
     * Close failures are ignored so cleanup after a failed attempt cannot throw a second
     * exception.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                // ignored, the attempt has already failed
            }
        }
    }

    public static TransmissionResult parseTransmissionResult(String xmlInput)
            throws ParserConfigurationException, IOException, SAXException, NullPointerException {
        String transmissionResults = "";
        try {
            DocumentBuilderFactory dbFactory = DocumentBuilderFactory.newInstance();

            setFeaturesForDocument(dbFactory);
            DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
            StringBuilder xmlStringBuilder = new StringBuilder();
            xmlStringBuilder.append(xmlInput);
            ByteArrayInputStream input = new ByteArrayInputStream(xmlStringBuilder.toString().getBytes(UTF_8));
            Document doc = dBuilder.parse(input);
            doc.getDocumentElement().normalize();

            NodeList nList = doc.getElementsByTagName("TransmissionResults");
            // Only the first TransmissionResults element is read; its full text is passed on as
            // the code.
            if (nList != null && nList.getLength() > 0) {
                transmissionResults = nList.item(0).getTextContent();

            }
        } catch (Exception ex) {
            LOG.error("parseTransmissionResults - some other exception: " + ex.getMessage());
            LOG.error("XMLINPUT: " + xmlInput);
        }
        // An empty string reaches fromCode when the element is absent or parsing failed.
        return TransmissionResult.fromCode(transmissionResults);
    }

    /**
     * Deletes the xml files in a folder.
     * 
     * @param dir
     */
    public static void deleteFolder(String dir) {
        File folder = new File(dir);
        File[] files = folder.listFiles();

        if (files != null) { // null if dir is not a directory
            for (File f : files) {

                // Matches ".xml" anywhere in the name, so "a.xml.bak" is also removed; subfolders
                // are not entered and delete failures are ignored.
                if (f.getName().contains(".xml")) {
                    f.delete();
                }
            }
        }
    }

    /**
     * Deletes file.
     * 
     * @param dir
     */
    public static void deleteFile(String dir) {
        try {
            Path p1 = Paths.get(dir);
            // Files.delete throws when the path is missing or is a non-empty directory; that is
            // logged and the call returns normally.
            Files.delete(p1);
        } catch (Exception e) {
            LOG.error("Exception deleting file: " + dir);
            e.printStackTrace();
        }
    }

    public static String readFile(String dir) {
        String content = "";
        try {
            // Bytes are decoded with the platform default charset; on a read failure the empty
            // string is returned.
            content = new String(Files.readAllBytes(Paths.get(dir)));
        } catch (IOException e) {
            LOG.error("Couldn't open file: " + dir);
        }

        return content;
    }
}
