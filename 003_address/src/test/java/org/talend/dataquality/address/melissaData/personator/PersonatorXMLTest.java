/*
 * Tests PersonatorXML end to end. A request is assembled with the static XML builders, posted to
 * the StandInServer, and the response is parsed into one map per record that merges the md_ fields
 * with the original columns. The tests also cover a refused customer ID, an unreachable URL, and
 * whitespace between response elements.
 */
package org.talend.dataquality.address.melissaData.personator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.talend.dataquality.address.StandIns;

import standin.address.StandInServer;

public class PersonatorXMLTest {

    @BeforeClass
    public static void startStandIns() {
        StandIns.SERVER.getURL();
    }

    private static PersonatorXML request(String url, String customerId) {
        PersonatorConfig config = new PersonatorConfig();
        config.setUrl(url);
        config.setRetyies("1");
        PersonatorXML personator = new PersonatorXML(config);
        // The builders run in a fixed order: head, body start, md_ fields, body finish, then tail;
        // the original-column string is built in the same way below.
        StringBuilder xml = PersonatorXML.buildXmlHead(new StringBuilder(), "", config.getActions(), config.getColumns(),
                customerId, config.getOptions());
        PersonatorXML.xmlBodyStart(xml);
        PersonatorXML.xmlBody(xml, "md_RecordID", "1");
        PersonatorXML.xmlBody(xml, "md_AddressLine1", "10 Downing Street");
        PersonatorXML.xmlBody(xml, "md_City", "London");
        PersonatorXML.xmlBody(xml, "md_CountryName", "GB");
        PersonatorXML.xmlBodyFinish(xml);
        // Both input strings must be set before run, which posts them and fills output_xml and
        // xml_response_out.
        personator.input_xml = PersonatorXML.finishXmlTail(xml).toString();
        StringBuilder columns = PersonatorXML.buildOriginalColumnHead(new StringBuilder());
        PersonatorXML.originalColumnStart(columns);
        // The & in this value comes back as "Smith and Sons", which the test checks.
        PersonatorXML.originalColumnBody(columns, "Company", "Smith&Sons");
        PersonatorXML.originalColumnFinish(columns);
        personator.input_xml_original_column = PersonatorXML.finishOriginalColumnTail(columns).toString();
        personator.run();
        return personator;
    }

    @Test
    public void postsTheRequestAndParsesTheResponse() throws Exception {
        String url = StandIns.SERVER.getURL() + "/v3/WEB/ContactVerify/doContactVerify";
        PersonatorXML personator = request(url, StandInServer.KEY);
        List<HashMap<String, String>> records = personator.xml_response_out;
        assertEquals(1, records.size());
        assertEquals("AS01", records.get(0).get("md_Results"));
        assertEquals("SW1A 2AA", records.get(0).get("md_PostalCode"));
        assertEquals("Smith and Sons", records.get(0).get("Company"));
        // A successful transmission gives no error result (null).
        assertNull(PersonatorXML.parseTransmissionResult(personator.output_xml));

        personator = request(url, "wrong");
        // A wrong customer ID gives the GE05 transmission result and no records.
        assertEquals(TransmissionResult.GE05, PersonatorXML.parseTransmissionResult(personator.output_xml));
        assertEquals(0, personator.xml_response_out.size());
    }

    @Test
    public void unreachableServiceEchoesTheRequest() throws Exception {
        // Port 1 on the loopback address is expected to refuse the connection; the record then
        // echoes the request's own fields back.
        PersonatorXML personator = request("https://127.0.0.1:1/v3/WEB/ContactVerify/doContactVerify", StandInServer.KEY);
        assertEquals("10 Downing Street", personator.xml_response_out.get(0).get("md_AddressLine1"));
    }

    @Test
    public void parsesResponseFieldsSeparatedByWhitespace() throws Exception {
        // Parses XML directly, without a request, to check that a newline and spaces between
        // elements do not break field extraction; Results comes back under the md_ prefixed key.
        List<HashMap<String, String>> records = PersonatorXML.parseEntireXMLString(
                "<Response><Records><ResponseRecord><RecordID>1</RecordID>\n    <Results>AS01</Results></ResponseRecord></Records></Response>",
                "<Columns><OriginalColumn><Company>Smith</Company></OriginalColumn></Columns>");
        assertEquals(1, records.size());
        assertEquals("AS01", records.get(0).get("md_Results"));
        assertEquals("Smith", records.get(0).get("Company"));
    }
}
