// Stand-in (stubs) for Melissa Data's Personator (ContactVerify) XML service, checking the address of each
// request record against the reference table.
package standin.address;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;

/**
 * Checks only the address fields of each request record against the fixed reference table, while
 * the real Personator service also verifies names, phones and emails; Version is always standin.
 */
final class PersonatorStandIn extends StandInServer.Handler {

    @Override
    void serve(HttpExchange exchange) throws IOException {
        Document request;
        try {
            request = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(StandInServer.body(exchange).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            StandInServer.send(exchange, 200, "application/xml", response("GE07", new StringBuilder(), 0));
            return;
        }
        String customer = text(request.getDocumentElement(), "CustomerID");
        String result = customer.isEmpty() ? "GE04" : StandInServer.KEY.equals(customer) ? "" : "GE05";
        StringBuilder records = new StringBuilder();
        NodeList list = request.getElementsByTagName("RequestRecord");
        for (int i = 0; result.isEmpty() && i < list.getLength(); i++) {
            Element in = (Element) list.item(i);
            String text = text(in, "AddressLine1") + " " + text(in, "City") + " " + text(in, "State") + " "
                    + text(in, "PostalCode");
            List<ReferenceTable.Entry> found = ReferenceTable.search(text, text(in, "Country"));
            records.append("<ResponseRecord><RecordID>").append(text(in, "RecordID")).append("</RecordID>");
            if (found.size() == 1) {
                ReferenceTable.Entry entry = found.get(0);
                records.append("<Results>").append(entry.premiseIn(text) ? "AS01" : "AS02").append("</Results>")
                        .append("<AddressLine1>").append(entry.premiseIn(text) ? entry.line1() : entry.street)
                        .append("</AddressLine1><City>").append(entry.locality).append("</City><State>")
                        .append(entry.stateCode).append("</State><PostalCode>").append(entry.postalCode)
                        .append("</PostalCode><CountryName>").append(entry.country).append("</CountryName><Latitude>")
                        .append(entry.latitude).append("</Latitude><Longitude>").append(entry.longitude)
                        .append("</Longitude>");
            } else {
                records.append("<Results>").append(found.isEmpty() ? "AE02" : "AE05").append("</Results>");
            }
            records.append("</ResponseRecord>");
        }
        StandInServer.send(exchange, 200, "application/xml",
                response(result, records, result.isEmpty() ? list.getLength() : 0));
    }

    private static String response(String result, StringBuilder records, int count) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><Response><Version>standin</Version>"
                + "<TransmissionReference></TransmissionReference><TransmissionResults>" + result
                + "</TransmissionResults><TotalRecords>" + count + "</TotalRecords><Records>" + records
                + "</Records></Response>";
    }

    private static String text(Element parent, String tag) {
        NodeList nodes = parent.getElementsByTagName(tag);
        return nodes.getLength() > 0 ? nodes.item(0).getTextContent() : "";
    }
}
